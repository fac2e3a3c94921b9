// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the property sketch's endpoints (quota from the user's plan, registration paid by quota or by
// tokens, map reports), plain placeholder tiles for the app's own tile proxies, and a small
// working replacement of the Overpass API that answers the sketch's building/wall query from the
// seed's ways.
package stubs

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object SketchArea : Area {
    class Plot(
        val code: String, val userId: Int, val clientCode: String, val zone: String, val owner: String,
        val area: Double, val perimeter: Double, val centerX: Double, val centerY: Double,
        val points: List<Pair<Double, Double>>, val paidWithTokens: Boolean,
    )

    class MapReport(val userId: Int, val type: String, val message: String, val lat: Double, val lon: Double, val zoom: Double, val provider: String)

    /** A way of the Overpass seed: tags and its (lat, lon) geometry. */
    class Way(val id: Long, val timestamp: String, val tags: Map<String, String>, val geometry: List<Pair<Double, Double>>)

    val plots = mutableListOf<Plot>()
    val reports = mutableListOf<MapReport>()
    private val ways = mutableListOf<Way>()
    private var settings = JsonObject()
    private val tiles = mutableMapOf<String, ByteArray>()
    private val reportTypes = setOf("new_building", "new_road", "old_imagery", "wrong_data", "other")

    override fun reset(seed: JsonObject) {
        plots.clear(); reports.clear(); ways.clear()
        settings = seed.getAsJsonObject("sketch") ?: JsonObject()
        for (w in seed.getAsJsonArray("overpass")) {
            val o = w.asJsonObject
            ways += Way(
                o["id"].asLong, o["timestamp"].asString,
                o.getAsJsonObject("tags").entrySet().associate { it.key to it.value.asString },
                o.getAsJsonArray("geometry").map { it.asJsonArray.let { p -> p[0].asDouble to p[1].asDouble } },
            )
        }
    }

    private val quota = TokenQuota({ settings }, { it.sketches }) { u -> plots.count { it.userId == u.id && !it.paidWithTokens } }

    override fun routes(r: Routes) {
        r.get(V1 + "sketch/access") {
            val u = user()
            ok(null, "allowed" to quota.allowed(u), *quota.terms(this, u))
        }
        r.post(V1 + "sketch/register") {
            val u = user()
            val b = json()
            val points = b.getAsJsonArray("land_points")?.map { it.asJsonObject.let { p -> p["x"].asDouble to p["y"].asDouble } }.orEmpty()
            val clientCode = b["client_property_code"]?.asString.orEmpty()
            if (points.size < 3 || clientCode.isBlank()) return@post fail("کروکی دست‌کم سه گوشه و کدِ ملک لازم دارد.")
            // The same plot registered again under its code costs nothing.
            val existing = b["existing_code"]?.takeIf { !it.isJsonNull }?.asString
            plots.firstOrNull { it.code == existing && it.userId == u.id && it.clientCode == clientCode }?.let {
                return@post ok(null, "code" to it.code, "verifyUrl" to verifyUrl(it.code), "paidWithTokens" to false, "quota" to quota.of(u))
            }
            val payWithTokens = b["pay_with_tokens"]?.asBoolean ?: false
            val paid = quota.pay(u, payWithTokens) ?: return@post Reply(402, gson.toJson(
                linkedMapOf<String, Any?>("success" to false, "message" to "سهمیه‌ی کروکیِ پلنِ شما پر شده است.", *quota.terms(this, u)),
            ).toByteArray())
            val plot = Plot(
                "KR-${100001 + plots.size}", u.id, clientCode, b["zone"]?.asString.orEmpty(), b["owner"]?.asString.orEmpty(),
                b["area"].asDouble, b["perimeter"].asDouble, b["center_x"].asDouble, b["center_y"].asDouble, points, paid,
            )
            plots += plot
            ok("کروکی ثبت شد.", "code" to plot.code, "verifyUrl" to verifyUrl(plot.code), "paidWithTokens" to paid, "quota" to quota.of(u))
        }
        r.post(V1 + "map/report") {
            val u = user()
            val b = json()
            val type = b["type"]?.asString.orEmpty()
            if (type !in reportTypes) return@post fail("نوعِ گزارش معتبر نیست.")
            reports += MapReport(u.id, type, b["message"]?.asString.orEmpty(), b["lat"].asDouble, b["lon"].asDouble,
                b["zoom"]?.asDouble ?: 0.0, b["provider"]?.asString.orEmpty())
            ok("گزارش شما ثبت شد؛ ممنون.")
        }
        // The app's own tile proxies (tiles.example, maps.example, tiles-proxy.example): one plain
        // tile per provider, a solid colour with a lighter edge so the tile grid shows.
        r.get("tiles/tile.php") {
            val p = query["p"].orEmpty()
            val colour = when (p) { "esri" -> 0x2E4A3A; "bing" -> 0x3A4A2E; "google" -> 0x2E3A4A; else -> throw HttpError(404, "not_found", "Unknown provider.") }
            Reply(200, tiles.getOrPut(p) { tile(colour) }, "image/jpeg")
        }
        r.post("api/interpreter") { overpass(form()["data"].orEmpty()) }
    }

    private fun verifyUrl(code: String) = "https://site.example/croquis/verify/?code=$code"

    fun tile(rgb: Int): ByteArray {
        val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(rgb); g.fillRect(0, 0, 256, 256)
        g.color = Color(rgb).brighter(); g.drawRect(0, 0, 255, 255)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /**
     * Answers `way["key"](s,w,n,e)` and `way["key"~"regex"](s,w,n,e)` clauses with the seed's ways
     * that carry the key (whose value matches) and touch the box, as `out geom meta` gives them.
     */
    private fun overpass(query: String): Any {
        // Only way clauses of this shape with a four-number box are read, and every other
        // statement of the query is ignored; a key with characters outside \w, such as a colon,
        // matches nothing. The Overpass API runs the whole Overpass QL program.
        val clause = Regex("""way\["(\w+)"(?:~"([^"]*)")?]\(\s*([-\d.]+)\s*,\s*([-\d.]+)\s*,\s*([-\d.]+)\s*,\s*([-\d.]+)\s*\)""")
        val found = linkedMapOf<Long, Way>()
        for (m in clause.findAll(query)) {
            val (key, pattern, s, w, n, e) = m.destructured
            val box = listOf(s, w, n, e).map { it.toDouble() }
            val valueRegex = pattern.takeIf { it.isNotEmpty() }?.let(::Regex)
            // A way is kept when its bounding box overlaps the query box, even if none of its
            // segments enters the box, while Overpass keeps only ways with a segment inside the
            // box.
            ways.filter { way ->
                val v = way.tags[key] ?: return@filter false
                (valueRegex == null || valueRegex.containsMatchIn(v)) &&
                    way.geometry.minOf { it.first } <= box[2] && way.geometry.maxOf { it.first } >= box[0] &&
                    way.geometry.minOf { it.second } <= box[3] && way.geometry.maxOf { it.second } >= box[1]
            }.forEach { found[it.id] = it }
        }
        // A query without [out:json] gets a 400 here, while Overpass then answers in XML, its
        // default output format.
        if (!query.contains("[out:json]")) throw HttpError(400, "bad_request", "Only [out:json] is answered.")
        // Elements come in the order the clauses first matched them and carry only the timestamp
        // among the meta fields, while Overpass sorts its output by id and adds version,
        // changeset, user and uid.
        return mapOf(
            "version" to 0.6,
            "generator" to "stubs Overpass replacement",
            "elements" to found.values.map { w ->
                mapOf(
                    "type" to "way", "id" to w.id, "timestamp" to w.timestamp, "tags" to w.tags,
                    "geometry" to w.geometry.map { mapOf("lat" to it.first, "lon" to it.second) },
                )
            },
        )
    }
}

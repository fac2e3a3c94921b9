// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// aerial photos (quota from the user's plan, registration paid by quota or by tokens, the imagery
// releases) and plain placeholder tiles of the app's own aerial tile proxy, a colour per release.
package stubs

import com.google.gson.JsonObject
import java.awt.Color
import java.util.UUID

object AerialArea : Area {
    class Photo(
        val shareToken: String, val userId: Int, val lat: Double, val lng: Double, val zoom: Int,
        val dateA: String, val dateB: String?, val address: String?, val paidWithTokens: Boolean,
    )

    val photos = mutableListOf<Photo>()

    /** The tiles asked of the proxy, in order: "current" or "wayback:<release>". */
    val tileRequests = mutableListOf<String>()
    private var settings = JsonObject()
    private var releases = linkedMapOf<String, Int>()
    private val tiles = mutableMapOf<String, ByteArray>()

    override fun reset(seed: JsonObject) {
        photos.clear(); tileRequests.clear(); releases.clear()
        settings = seed.getAsJsonObject("aerial") ?: JsonObject()
        settings.getAsJsonArray("releases")?.forEach { r -> releases[r.asJsonObject["date"].asString] = r.asJsonObject["release"].asInt }
    }

    private val quota = TokenQuota({ settings }, { it.aerialPhotos }) { u -> photos.count { it.userId == u.id && !it.paidWithTokens } }

    /** "latest" or the date of a release. */
    private fun knownDate(d: String?) = d == "latest" || d in releases

    override fun routes(r: Routes) {
        r.get(V1 + "aerial/access") {
            val u = user()
            ok(null, "allowed" to quota.allowed(u), *quota.terms(this, u))
        }
        r.post(V1 + "aerial/register") {
            val u = user()
            val b = json()
            val lat = b["lat"]?.asDouble
            val lng = b["lng"]?.asDouble
            val zoom = b["zoom"]?.asInt
            val dateA = b["date_a"]?.asString
            val dateB = b["date_b"]?.takeIf { !it.isJsonNull }?.asString
            if (lat == null || lng == null || zoom == null || lat !in -90.0..90.0 || lng !in -180.0..180.0) {
                return@post fail("موقعیتِ عکس معتبر نیست.")
            }
            if (!knownDate(dateA) || (dateB != null && !knownDate(dateB))) return@post fail("تاریخِ تصویر معتبر نیست.")
            // The same view (place, zoom and dates) registered again costs nothing.
            photos.firstOrNull { it.userId == u.id && it.lat == lat && it.lng == lng && it.zoom == zoom && it.dateA == dateA && it.dateB == dateB }?.let {
                return@post ok(null, "alreadyRegistered" to true, "shareToken" to it.shareToken, "paidWithTokens" to false, "quota" to quota.of(u))
            }
            val payWithTokens = b["pay_with_tokens"]?.asBoolean ?: false
            val paid = quota.pay(u, payWithTokens) ?: return@post Reply(402, gson.toJson(
                linkedMapOf<String, Any?>("success" to false, "message" to "سهمیه‌ی عکسِ هواییِ پلنِ شما پر شده است.", *quota.terms(this, u)),
            ).toByteArray())
            val photo = Photo(
                UUID.randomUUID().toString().replace("-", "").take(16), u.id, lat, lng, zoom, dateA!!, dateB,
                b["address"]?.takeIf { !it.isJsonNull }?.asString, paid,
            )
            photos += photo
            ok("عکسِ هوایی ثبت شد.", "alreadyRegistered" to false, "shareToken" to photo.shareToken, "paidWithTokens" to paid, "quota" to quota.of(u))
        }
        r.get(V1 + "aerial/releases") {
            ok(null, "releases" to releases.map { (date, release) -> mapOf("date" to date, "release" to release) })
        }
        // The aerial tile proxy (aerial-tiles.example): a plain tile for the current imagery and
        // one per release, each release in a colour of its own so two dates look apart.
        r.get("wp-admin/admin-ajax.php") {
            if (query["action"] != "am_aerial_tile") throw HttpError(400, "bad_request", "Unknown action.")
            listOf("z", "x", "y").forEach { if (query[it]?.toIntOrNull() == null) throw HttpError(400, "bad_request", "Missing $it.") }
            val key = when (query["source"]) {
                "current" -> "current"
                "wayback" -> query["release"]?.toIntOrNull()?.takeIf { it in releases.values }?.let { "wayback:$it" }
                else -> null
            } ?: throw HttpError(404, "not_found", "Unknown source or release.")
            tileRequests += key
            val colour = if (key == "current") 0x3B5E3B else Color.HSBtoRGB((key.substringAfter(':').toInt() % 97) / 97f, 0.5f, 0.6f)
            Reply(200, tiles.getOrPut(key) { SketchArea.tile(colour) }, "image/jpeg")
        }
    }
}

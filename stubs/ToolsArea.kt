// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the tools. The site's home page (the site host's root) carries a nonce it issues in its
// `amAiSuggest = {...};` script; ai-suggest takes it in X-AM-Nonce (403 when unknown or stale)
// and ranks the listings against the request by plain rules (no outside AI). area-suggest ranks
// the cities by the budget against the average price per m² of their listings.
package stubs

import com.google.gson.JsonObject
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

object ToolsArea : Area {
    /** A nonce is good for this long after it is issued, as a WordPress nonce is. */
    private const val NONCE_TTL = 12 * 3600_000L

    /** Issue time by nonce. */
    private val nonces = mutableMapOf<String, Long>()

    private val dealLabels = mapOf("sell" to "فروش", "rent" to "رهن و اجاره", "mortgage" to "رهن", "presell" to "پیش‌فروش")

    override fun reset(seed: JsonObject) = nonces.clear()

    /** Test hook: every nonce issued so far turns stale, as if NONCE_TTL had passed. */
    fun expireNonces() = nonces.replaceAll { _, issued -> issued - NONCE_TTL - 1 }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
    private fun JsonObject.num(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0

    private fun number(n: Double) = persianDigits(String.format(Locale.US, "%,d", n.roundToLong())).replace(',', '٬')

    private fun place(p: Property) = listOfNotNull(Store.term(p.locationId)?.name, Store.term(p.cityId)?.name).joinToString("، ")

    override fun routes(r: Routes) {
        r.get("") {
            val nonce = Store.randomHex(5)
            nonces[nonce] = System.currentTimeMillis()
            val page = """<!DOCTYPE html><html lang="fa" dir="rtl"><head><meta charset="utf-8"><title>ملک</title>
                |<script>var amAiSuggest = {"ajaxUrl":"$baseUrl/${V1}ai-suggest","nonce":"$nonce"};</script>
                |</head><body><h1>ملک</h1></body></html>""".trimMargin()
            Reply(200, page.toByteArray(), "text/html; charset=UTF-8")
        }

        r.post(V1 + "ai-suggest") {
            val issued = header("X-AM-Nonce")?.let { nonces[it] }
            // A nonce here is a random key that any caller may send, and it turns stale exactly
            // NONCE_TTL after issue. WordPress derives a nonce from the action, the user, the
            // session and a half-day tick, so it stays good for 12 to 24 hours.
            if (issued == null || System.currentTimeMillis() - issued > NONCE_TTL)
                throw HttpError(403, "rest_cookie_invalid_nonce", "Cookie check failed")
            val b = json()
            val deal = b.str("deal_type"); val kind = b.str("property_kind")
            val province = b.str("province"); val city = b.str("city")
            val budgetMin = b.num("budget_min"); val budgetMax = b.num("budget_max")
            val areaMin = b.num("area_min"); val areaMax = b.num("area_max")
            val rooms = b.num("rooms").toInt()
            val amenities = b.getAsJsonArray("amenities")?.map { it.asString }.orEmpty()
            val words = b.str("free_text").split(Regex("[\\s،,.]+")).filter { it.length >= 2 }
            val published = Store.properties.values.filter { it.status == "publish" }
            // The choices made in the form bound the candidates; the rest only ranks them.
            val candidates = published.filter { p ->
                (deal.isEmpty() || p.deal == deal) && (kind.isEmpty() || p.kind == kind) &&
                    (province.isEmpty() || Store.term(p.provinceId)?.slug == province) &&
                    (city.isEmpty() || Store.term(p.cityId)?.slug == city) &&
                    (budgetMax <= 0 || p.price <= budgetMax) && (budgetMin <= 0 || p.price >= budgetMin)
            }
            val ranked = candidates.map { p ->
                val reasons = mutableListOf<String>()
                var score = 0
                if (budgetMax > 0 || budgetMin > 0) reasons += "در محدوده‌ی بودجه"
                if (areaMax > 0 && p.area in areaMin..areaMax) { score += 3; reasons += "متراژ نزدیک به خواسته‌ی شما" }
                val pRooms = p.fields["rooms"]?.toIntOrNull() ?: 0
                if (rooms > 0 && (pRooms == rooms || (rooms >= 4 && pRooms >= 4))) { score += 2; reasons += "${persianDigits("$pRooms")} خواب" }
                val had = amenities.filter { it in p.amenities }
                score += had.size
                if (had.isNotEmpty()) reasons += "دارای " + had.joinToString("، ") { a -> Store.terms.firstOrNull { it.slug == a }?.name ?: a }
                val text = p.title + " " + p.content + " " + place(p)
                val hits = words.filter { text.contains(it, true) }
                score += hits.size
                if (hits.isNotEmpty()) reasons += "مرتبط با «${hits.joinToString(" ")}»"
                Triple(p, score, reasons)
            }.sortedWith(compareByDescending<Triple<Property, Int, List<String>>> { it.second }.thenByDescending { it.first.date }).take(10)
            val summary = if (ranked.isEmpty()) "آگهی‌ای با این معیارها پیدا نشد."
            else "${persianDigits("${ranked.size}")} آگهی از ${persianDigits("${published.size}")} آگهی فعال با معیارهای شما جور است؛ نزدیک‌ترین‌ها اول آمده‌اند."
            ok(null, "summary" to summary, "items" to ranked.map { (p, _, reasons) ->
                mapOf("id" to p.id, "title" to p.title, "thumbnail" to abs(p.images.firstOrNull()),
                    "price_formatted" to ListingsArea.formatPrice(p.price), "location" to place(p),
                    "area" to "${number(p.area)} متر", "reason" to reasons.joinToString(" · ").ifEmpty { null })
            })
        }

        r.get(V1 + "area-suggest") {
            val budget = query["budget"]?.toDoubleOrNull() ?: 0.0
            if (budget <= 0) return@get fail("لطفاً بودجه را وارد کنید.")
            val area = query["area"]?.toDoubleOrNull()?.takeIf { it > 0 }
            val kind = query["kind"]; val deal = query["deal"]
            val provinceId = query["province_id"]?.toIntOrNull()
            val matched = Store.properties.values.filter { p ->
                p.status == "publish" && p.price > 0 && p.area > 0 && (kind == null || p.kind == kind) &&
                    (deal == null || p.deal == deal) && (provinceId == null || p.provinceId == provinceId)
            }
            val cities = matched.groupBy { it.cityId }.map { (cityId, list) -> Triple(Store.term(cityId), list, list.map { it.price / it.area }.average()) }
            val bestArea = cities.maxOfOrNull { budget / it.third } ?: 0.0
            val rows = cities.map { (city, list, ppm) ->
                val achievable = budget / ppm
                val needed = area?.let { it * ppm }
                val diff = needed?.let { ((budget - it) / it * 100).roundToInt() }
                val score = if (needed != null) minOf(100, (100 * budget / needed).roundToInt()) else (100 * achievable / bestArea).roundToInt()
                val verdict = when {
                    diff == null -> "با این بودجه حدود ${number(achievable)} متر"
                    diff >= 0 -> "بودجه‌ی شما برای این متراژ کافی است"
                    diff >= -20 -> "کمی کمتر از بودجه‌ی لازم"
                    else -> "بودجه برای این متراژ کم است"
                }
                linkedMapOf("city_slug" to city?.slug, "city_name" to city?.name, "province_name" to Store.term(city?.provinceId)?.name,
                    "avg_price_per_m" to "${number(ppm)} تومان", "achievable_area" to "${number(achievable)} متر",
                    "needed_budget" to needed?.let { "${number(it)} تومان" }, "diff_pct" to diff, "count" to list.size,
                    "score" to score, "verdict" to verdict,
                    "kind_label" to kind?.let { k -> Store.terms.firstOrNull { it.taxonomy == "property_type" && it.slug == k }?.name },
                    "deal_label" to deal?.let { dealLabels[it] })
            }.sortedWith(compareByDescending<Map<String, Any?>> { it["score"] as Int }.thenByDescending { it["count"] as Int })
            val fitting = rows.count { (it["diff_pct"] as Int?)?.let { d -> d >= 0 } ?: true }
            val summary = if (rows.isEmpty()) "آگهی مشابهی برای مقایسه پیدا نشد."
            else "بر اساس ${persianDigits("${matched.size}")} آگهی در ${persianDigits("${rows.size}")} شهر" +
                (if (area != null) "؛ ${persianDigits("$fitting")} شهر در بودجه‌ی شماست." else ".")
            ok(null, "items" to rows, "summary" to summary, "total_matched" to matched.size)
        }
    }
}

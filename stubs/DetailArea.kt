// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// what opens from a listing's page (its views are tracked in MyListingsArea): the free visit
// times of a listing's visit schedule and the visit requests, reports, agent profiles (reveal
// phone, reviews) and the area price analysis computed over the matching listings. The visit
// requests and reports are kept here, public, for the tests that read them; the time of each
// visit request also goes to Store.visitRequests, which the owner's stats count.
package stubs

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.sqrt

object DetailArea : Area {
    class VisitRequest(val id: Int, val propertyId: Int, val userId: Int, val visitDate: String, val message: String?, val name: String?, val createdAt: Long)
    class Report(val propertyId: Int, val userId: Int, val reason: String, val message: String)
    private class Review(val id: Int, val agentId: Int, val userId: Int, val name: String, val rating: Int, val message: String, val createdAt: String)

    val visitRequests = mutableListOf<VisitRequest>()
    val reports = mutableListOf<Report>()
    private val reviews = mutableListOf<Review>()
    private val bios = mutableMapOf<Int, String>()

    private val REASONS = setOf("fake", "duplicate", "sold", "wrong_info", "inappropriate", "other")
    private val DAY_KEYS = listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")
    private const val SLOT_MINUTES = 30

    override fun reset(seed: JsonObject) {
        visitRequests.clear(); reports.clear(); reviews.clear(); bios.clear()
        seed.getAsJsonArray("agents")?.forEach { bios[it.asJsonObject["id"].asInt] = it.asJsonObject["bio"].asString }
    }

    private fun published(c: Call): Property =
        Store.properties[c.intParam("id")]?.takeIf { it.status == "publish" }
            ?: throw HttpError(404, "rest_post_invalid_id", "Invalid post ID.")

    private fun parse(pattern: String, text: String?) = text?.let {
        runCatching { SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(latinDigits(it.trim())) }.getOrNull()
    }

    /** "HH:mm" times of [p]'s schedule on [date] ("yyyy-MM-dd"), every half hour, less the past and those already requested. */
    fun freeSlots(p: Property, date: String): List<String> {
        val day = parse("yyyy-MM-dd", date) ?: return emptyList()
        val key = DAY_KEYS[Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_WEEK) - 1]
        val taken = visitRequests.filter { it.propertyId == p.id }.map { it.visitDate }.toSet()
        fun minutes(hhmm: String) = hhmm.split(':').let { it[0].toInt() * 60 + it[1].toInt() }
        return p.visitSchedule?.map { it.asJsonObject }.orEmpty().filter { it["day"].asString == key }.flatMap { window ->
            (minutes(window["start"].asString) until minutes(window["end"].asString) step SLOT_MINUTES)
                .filter { it + SLOT_MINUTES <= minutes(window["end"].asString) }
                .map { "%02d:%02d".format(Locale.US, it / 60, it % 60) }
        }.distinct().sorted().filter { slot ->
            "$date $slot" !in taken && parse("yyyy-MM-dd HH:mm", "$date $slot")!!.time > System.currentTimeMillis()
        }
    }

    override fun routes(r: Routes) {
        r.get(V1 + "properties/{id}/visit-slots") {
            val p = published(this)
            val date = query["date"]
            if (parse("yyyy-MM-dd", date) == null) return@get fail("تاریخ بازدید نامعتبر است.")
            ok(null, "slots" to freeSlots(p, date!!))
        }

        r.post(V1 + "visit-requests") {
            val u = user()
            val body = json()
            val p = Store.properties[body["property_id"]?.asInt]?.takeIf { it.status == "publish" }
                ?: return@post fail("این ملک پیدا نشد.")
            val visitDate = body["visit_date"]?.asString?.let(::latinDigits)?.trim().orEmpty()
            val time = parse("yyyy-MM-dd HH:mm", visitDate) ?: return@post fail("زمان بازدید نامعتبر است.")
            val free = if (p.visitSchedule?.isEmpty == false) visitDate.substringAfter(' ') in freeSlots(p, visitDate.substringBefore(' '))
                else time.time > System.currentTimeMillis()
            if (!free) return@post fail("این زمان برای بازدید آزاد نیست؛ زمان دیگری را انتخاب کنید.")
            fun text(key: String) = body[key]?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.ifEmpty { null }
            Store.visitRequests.getOrPut(p.id) { mutableListOf() } += System.currentTimeMillis()
            visitRequests += VisitRequest(Store.newId(), p.id, u.id, visitDate, text("message"), text("name"), System.currentTimeMillis())
            ok("درخواست بازدید شما ثبت شد.")
        }

        r.post(V1 + "properties/{id}/report") {
            val u = user()
            val p = published(this)
            val body = json()
            val reason = body["reason"]?.asString
            if (reason !in REASONS) return@post fail("دلیل گزارش نامعتبر است.")
            reports += Report(p.id, u.id, reason!!, body["message"]?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty())
            ok("گزارش شما ثبت شد.")
        }

        r.get(V1 + "agent/{id}") {
            val agent = Store.users[intParam("id")] ?: throw HttpError(404, "agent_not_found", "این پروفایل یافت نشد.")
            val list = reviews.filter { it.agentId == agent.id }.sortedByDescending { it.createdAt }
            ok(null, "name" to agent.displayName.ifEmpty { null }, "bio" to bios[agent.id], "rating_count" to list.size,
                "reviews" to list.map {
                    mapOf("id" to it.id, "name" to it.name, "role_label" to "کاربر", "rating" to it.rating, "message" to it.message, "created_at" to it.createdAt)
                })
        }

        r.post(V1 + "agent/{id}/reveal-phone") {
            val agent = Store.users[intParam("id")] ?: throw HttpError(404, "agent_not_found", "این پروفایل یافت نشد.")
            ok(null, "phone" to agent.phone)
        }

        r.post(V1 + "agent/{id}/review") {
            val u = user()
            val agent = Store.users[intParam("id")] ?: throw HttpError(404, "agent_not_found", "این پروفایل یافت نشد.")
            val body = json()
            val rating = body["rating"]?.asInt ?: 0
            val message = body["message"]?.asString?.trim().orEmpty()
            when {
                agent.id == u.id -> return@post fail("برای خودتان نمی‌توانید نظر ثبت کنید.")
                rating !in 1..5 -> return@post fail("امتیاز باید از ۱ تا ۵ باشد.")
                message.length < 10 -> return@post fail("متن نظر باید دست‌کم ۱۰ کاراکتر باشد.")
            }
            // one review a user for each agent: a second one replaces the first
            reviews.removeAll { it.agentId == agent.id && it.userId == u.id }
            reviews += Review(Store.newId(), agent.id, u.id, u.displayName.ifEmpty { "کاربر" }, rating, message, mysqlTime(System.currentTimeMillis()))
            ok("نظر شما ثبت شد.")
        }

        // kind: apartment|villa|land|store|office|warehouse (store = the listings' commercial);
        // deal: sale|rent (sale = the listings' sell)
        r.get(V1 + "area-analysis") {
            val cityId = query["city_id"]?.toIntOrNull()
            val provinceId = query["province_id"]?.toIntOrNull()
            val kind = query["kind"]?.takeIf { it.isNotBlank() }?.let { if (it == "store") "commercial" else it }
            val deal = query["deal"]?.takeIf { it.isNotBlank() }?.let { if (it == "sale") "sell" else it }
            val list = Store.properties.values.filter { p ->
                p.status == "publish" && p.price > 0 && p.area > 0 &&
                    (if (cityId != null) p.cityId == cityId else provinceId == null || p.provinceId == provinceId) &&
                    (kind == null || p.kind == kind) && (deal == null || p.deal == deal)
            }
            val place = Store.term(cityId)?.name ?: Store.term(provinceId)?.name ?: "همه‌ی مناطق"
            if (list.isEmpty()) return@get ok(null, "has_data" to false, "location_name" to place)
            areaStats(this, list, place)
        }
    }

    private fun areaStats(c: Call, list: List<Property>, place: String): Map<String, Any?> {
        val ppm = list.map { it.price / it.area }.sorted()
        val avg = ppm.average()
        val median = if (ppm.size % 2 == 1) ppm[ppm.size / 2] else (ppm[ppm.size / 2 - 1] + ppm[ppm.size / 2]) / 2
        val std = sqrt(ppm.sumOf { (it - avg) * (it - avg) } / ppm.size)
        val (min, max) = ppm.first() to ppm.last()
        val buckets = if (max > min) 5 else 1
        val width = (max - min) / buckets
        val histogram = (0 until buckets).map { i ->
            val from = min + i * width
            val to = if (i == buckets - 1) max else from + width
            mapOf("from" to from, "to" to to, "count" to ppm.count { it >= from && (it < to || i == buckets - 1) })
        }
        val score = minOf(100, list.size * 10)
        val temp = when { score >= 70 -> "hot"; score >= 40 -> "warm"; else -> "cold" }
        return ok(null,
            "has_data" to true, "count" to list.size, "avg_price" to list.map { it.price }.average(),
            "avg_price_per_m" to avg, "min_price_per_m" to min, "max_price_per_m" to max,
            "median_price_per_m" to median, "std_dev_price_per_m" to std, "histogram" to histogram,
            "breakdown" to list.groupBy { it.kind }.map { (k, l) -> mapOf("kind" to k, "label" to Store.terms.firstOrNull { it.taxonomy == "property_type" && it.slug == k }?.name, "count" to l.size) },
            "samples" to list.sortedByDescending { it.date }.take(5).map {
                mapOf("id" to it.id, "title" to it.title, "thumb" to c.abs(it.images.firstOrNull()), "price" to it.price)
            },
            "location_name" to place, "market_temp" to temp, "market_temp_score" to score,
            "market_temp_label" to mapOf("hot" to "داغ", "warm" to "متعادل", "cold" to "آرام")[temp],
            "market_temp_desc" to mapOf("hot" to "آگهی‌های زیادی در این منطقه فعال است.", "warm" to "عرضه در این منطقه متعادل است.",
                "cold" to "آگهی‌های کمی در این منطقه فعال است.")[temp],
            "market_temp_icon" to mapOf("hot" to "🔥", "warm" to "🌤", "cold" to "❄️")[temp],
        )
    }
}

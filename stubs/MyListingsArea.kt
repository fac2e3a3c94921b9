// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the owner's side of the listings. Submit and edit (multipart, as the app's wizard posts them:
// the city by name within a province given by id, the district by name, numbers possibly in
// exponent form), the plan's listing limit, add-ons (featured and bump days paid from the plan's
// quota, then the token balance, else handed to the payment gateway), my listings, delete, view
// tracking and each listing's stats, the add-on price list, and saved-search alerts matched
// against the current listings (nothing is pushed: run answers with the new matches).
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MyListingsArea : Area {
    private class SavedSearch(val id: Int, val userId: Int, val filters: JsonObject, var frequency: String) {
        val createdAt = System.currentTimeMillis()
        var active = true
        var matchCount = 0
        var lastMatchAt: Long? = null
        val seen = mutableSetOf<Int>()
    }

    private const val DAY = 86_400_000L
    private val DEALS = mapOf("sell" to "فروش", "rent" to "اجاره", "mortgage" to "رهن", "presell" to "پیش‌فروش")
    private val KINDS = listOf("apartment", "villa", "land", "commercial", "office", "warehouse")
    /** The plain details the wizard posts, kept as given (numbers in their plain form). */
    private val DETAIL_FIELDS = listOf(
        "price", "area", "address", "contact_phone", "deed_status", "building_area", "year_built", "rooms", "floor",
        "total_floors", "bathrooms", "parking_count", "facing", "condition_status", "flooring", "heating_cooling",
        "land_has_building", "frontage_count", "location_type", "ceiling_height", "warehouse_type"
    )
    private val NUMBER_FIELDS = setOf(
        "price", "area", "building_area", "year_built", "floor", "total_floors", "parking_count", "frontage_count", "ceiling_height"
    )

    private var pricing = JsonObject()
    private val searches = linkedMapOf<Int, SavedSearch>()

    override fun reset(seed: JsonObject) {
        pricing = seed.getAsJsonObject("addon_pricing")
        searches.clear()
    }

    private fun now() = System.currentTimeMillis()

    private fun wpDate(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(millis))

    /** "1.5E7" and "15000000.0" both read 15000000; Persian digits too. */
    private fun plainNumber(raw: String): String? =
        latinDigits(raw.trim()).toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString()

    private fun owned(c: Call): Property {
        val p = Store.properties[c.intParam("id")] ?: throw HttpError(404, "rest_post_invalid_id", "Invalid post ID.")
        if (p.authorId != c.user().id) throw HttpError(403, "rest_forbidden", "این آگهی متعلق به شما نیست.")
        return p
    }

    private fun price(kind: String, days: Int): Double? = pricing.getAsJsonObject(kind)?.get(days.toString())?.asDouble

    /**
     * The toman price of the add-on days a gateway payment is started for (payment/start with type
     * listing_addons, post_id, featured_days, bump_days); null for another's listing or unknown days.
     */
    fun addonPrice(u: User, f: Map<String, String>): Int? {
        Store.properties[f["post_id"]?.toIntOrNull()]?.takeIf { it.authorId == u.id } ?: return null
        val featured = f["featured_days"]?.toIntOrNull() ?: 0
        val bump = f["bump_days"]?.toIntOrNull() ?: 0
        val tokens = (if (featured > 0) price("featured_prices", featured) ?: return null else 0.0) +
            (if (bump > 0) price("bump_prices", bump) ?: return null else 0.0)
        return (tokens * pricing["toman_per_token"].asDouble).toInt().takeIf { it > 0 }
    }

    /** A paid listing_addons payment: the listing becomes featured, bumped or both. */
    fun applyAddons(f: Map<String, String>) {
        val p = Store.properties[f["post_id"]?.toIntOrNull()] ?: return
        if ((f["featured_days"]?.toIntOrNull() ?: 0) > 0) p.featured = true
        if ((f["bump_days"]?.toIntOrNull() ?: 0) > 0) { p.bumped = true; p.date = wpDate(now()) }
    }

    override fun routes(r: Routes) {
        r.get(V1 + "addon-pricing") {
            ok(null, "featured_prices" to pricing["featured_prices"], "bump_prices" to pricing["bump_prices"],
                "bump_enabled" to pricing["bump_enabled"].asBoolean, "token_name" to Store.TOKEN_NAME)
        }

        r.post(V1 + "properties") {
            val u = user()
            val limit = Store.planOf(u).properties
            if (Store.properties.values.count { it.authorId == u.id } >= limit)
                return@post fail("سقف ثبت آگهی پلن شما ($limit آگهی) پر شده است؛ برای آگهی بیشتر پلن خود را ارتقا دهید.")
            val parts = parts()
            val f = parts.filter { it.fileName == null }.associate { it.name to it.text }
            if (f["title"].isNullOrBlank()) return@post fail("عنوان آگهی الزامی است.")
            val p = Property(Store.newId(), u.id, "", "", wpDate(now()))
            apply(this, p, f, parts)?.let { return@post fail(it) }
            Store.properties[p.id] = p
            ok("آگهی شما ثبت شد.", "property_id" to p.id, *addons(u, p, f))
        }

        r.post(V1 + "properties/{id}") {
            val p = owned(this)
            val parts = parts()
            val f = parts.filter { it.fileName == null }.associate { it.name to it.text }
            if (f.containsKey("title") && f["title"].isNullOrBlank()) return@post fail("عنوان آگهی الزامی است.")
            apply(this, p, f, parts)?.let { return@post fail(it) }
            ok("تغییرات آگهی ذخیره شد.", "property_id" to p.id, *addons(user(), p, f))
        }

        r.get(V1 + "properties/mine") {
            val u = user()
            ok(null, "items" to Store.properties.values.filter { it.authorId == u.id }.sortedByDescending { it.date }.map {
                mapOf("id" to it.id, "title" to it.title, "status" to it.status,
                    "status_label" to if (it.status == "publish") "منتشرشده" else "در انتظار بررسی",
                    "thumbnail" to abs(it.images.firstOrNull()), "price" to it.fields["price"],
                    "views" to Store.views[it.id].orEmpty().size, "is_featured" to it.featured, "is_bumped" to it.bumped)
            })
        }

        r.delete(V1 + "properties/{id}") {
            val p = owned(this)
            Store.properties.remove(p.id)
            Store.favorites.values.forEach { it.remove(p.id) }
            ok("آگهی حذف شد.")
        }

        r.post(V1 + "properties/{id}/track-view") {
            val p = Store.properties[intParam("id")] ?: throw HttpError(404, "rest_post_invalid_id", "Invalid post ID.")
            Store.views.getOrPut(p.id) { mutableListOf() } += now()
            ok()
        }

        r.get(V1 + "my-properties/{id}/stats") {
            val p = owned(this)
            val views = Store.views[p.id].orEmpty()
            val today = now() / DAY
            fun since(days: Int) = views.count { it / DAY > today - days }
            ok(null, "property_id" to p.id, "title" to p.title, "status" to p.status,
                "status_label" to if (p.status == "publish") "منتشرشده" else "در انتظار بررسی",
                "is_featured" to p.featured, "is_bumped" to p.bumped, "created_at" to p.date,
                "total_views" to views.size, "views_last_7_days" to since(7), "views_last_14_days" to since(14),
                "favorite_count" to Store.favorites.values.count { p.id in it },
                "visit_requests_count" to Store.visitRequests[p.id].orEmpty().size,
                "chart" to (13 downTo 0).map { back ->
                    val day = today - back
                    mapOf("date" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(day * DAY)), "views" to views.count { it / DAY == day })
                })
        }

        r.get(V1 + "saved-searches") { ok(null, "searches" to searchesOf(user().id)) }

        r.post(V1 + "saved-searches") {
            val u = user()
            val body = json()
            val frequency = body["frequency"]?.asString ?: "instant"
            if (frequency !in setOf("instant", "daily")) return@post fail("دوره‌ی اعلان معتبر نیست.")
            val filters = body.getAsJsonObject("filters") ?: return@post fail("فیلترهای جست‌وجو ارسال نشده است.")
            val s = SavedSearch(Store.newId(), u.id, filters, frequency)
            matches(s).forEach { s.seen += it.id }
            s.matchCount = s.seen.size
            searches[s.id] = s
            ok("جست‌وجو ذخیره شد.", "searches" to searchesOf(u.id))
        }

        r.delete(V1 + "saved-searches/{id}") {
            val s = search(this) ?: return@delete fail("جست‌وجو پیدا نشد.")
            searches.remove(s.id)
            ok("حذف شد.", "searches" to searchesOf(s.userId))
        }

        r.post(V1 + "saved-searches/{id}/run") {
            val s = search(this) ?: return@post fail("جست‌وجو پیدا نشد.")
            val found = matches(s)
            val fresh = found.filter { it.id !in s.seen }
            s.seen += fresh.map { it.id }
            s.matchCount = found.size
            if (fresh.isNotEmpty()) s.lastMatchAt = now()
            val message = if (fresh.isEmpty()) "آگهی تازه‌ای پیدا نشد." else persianDigits("${fresh.size} آگهی تازه پیدا شد.")
            ok(message, "new_matches" to fresh.size, "searches" to searchesOf(s.userId))
        }

        r.post(V1 + "saved-searches/{id}/frequency") {
            val s = search(this) ?: return@post fail("جست‌وجو پیدا نشد.")
            val frequency = form()["frequency"]
            if (frequency !in setOf("instant", "daily")) return@post fail("دوره‌ی اعلان معتبر نیست.")
            s.frequency = frequency!!
            ok(null, "frequency" to s.frequency)
        }

        r.post(V1 + "saved-searches/{id}/toggle") {
            val s = search(this) ?: return@post fail("جست‌وجو پیدا نشد.")
            s.active = !s.active
            ok(null, "is_active" to s.active)
        }
    }

    /**
     * Writes the posted fields onto [p]; a field left out keeps its value. Gives the message of the
     * first refused value, or null.
     */
    private fun apply(c: Call, p: Property, f: Map<String, String>, parts: List<Part>): String? {
        f["type"]?.let { if (it !in DEALS) return "نوع معامله معتبر نیست." }
        f["property_kind"]?.let { if (it !in KINDS) return "نوع ملک معتبر نیست." }
        val province = f["province"]?.let { id -> Store.term(id.toIntOrNull())?.takeIf { it.taxonomy == "property_province" } ?: return "استان معتبر نیست." }
        val cityName = f["city"]?.trim()
        if (province != null || cityName != null) {
            val provinceId = province?.id ?: p.provinceId
            if (cityName.isNullOrEmpty() || provinceId == null) return "شهر را انتخاب کنید."
            p.cityId = termIn("property_city", cityName, provinceId = provinceId).id
            if (f["neighborhood"] == null) p.locationId = null
        }
        f["neighborhood"]?.trim()?.let { name ->
            p.locationId = if (name.isEmpty()) null else termIn("property_location", name, parent = p.cityId!!).id
        }
        for (key in DETAIL_FIELDS) {
            val raw = f[key] ?: continue
            p.fields[key] = if (key in NUMBER_FIELDS) plainNumber(raw) ?: return "مقدار «$key» عدد نیست." else raw.trim()
        }
        f["title"]?.let { p.title = it.trim() }
        f["content"]?.let { p.content = it.trim() }
        f["type"]?.let { p.deal = it }
        f["property_kind"]?.let { p.kind = it }
        f["amenities"]?.let { csv -> p.amenities = csv.split(',').map { it.trim() }.filter { it.isNotEmpty() } }
        f["visit_schedule"]?.let { raw ->
            p.visitSchedule = runCatching { JsonParser.parseString(raw).asJsonArray }.getOrNull() ?: return "زمان‌بندی بازدید معتبر نیست."
        }
        val lat = f["latitude"]?.let { plainNumber(it)?.toDouble() }
        val lng = f["longitude"]?.let { plainNumber(it)?.toDouble() }
        if (lat != null && lng != null) { p.latitude = lat; p.longitude = lng }
        fun upload(part: Part) = Store.saveMedia(part.bytes, part.contentType, part.fileName)
        p.images = p.images + parts.filter { it.name == "property_images[]" && it.fileName != null }.map(::upload)
        for ((name, key) in listOf("property_video" to "video_url", "property_croquis" to "croquis_url", "property_contract" to "contract_url")) {
            parts.firstOrNull { it.name == name && it.fileName != null }?.let { p.fields[key] = c.abs(upload(it))!! }
        }
        return null
    }

    /** The term of [taxonomy] named [name] under the province or city given, made when missing. */
    private fun termIn(taxonomy: String, name: String, provinceId: Int? = null, parent: Int = 0): Term {
        val normal = name.replace('ي', 'ی').replace('ك', 'ک')
        return Store.terms.firstOrNull { it.taxonomy == taxonomy && it.name == normal && it.provinceId == provinceId && it.parent == parent }
            ?: Term(Store.newId(), taxonomy, normal, "term-${Store.terms.size + 1}", parent, provinceId).also { Store.terms += it }
    }

    /**
     * Featured and bump days: the plan's quota first, then the token balance; what neither covers
     * is handed to the payment gateway (the app then starts payment/start with type listing_addons).
     */
    private fun addons(u: User, p: Property, f: Map<String, String>): Array<Pair<String, Any?>> {
        val featuredDays = f["featured_duration"]?.toIntOrNull() ?: 0
        val bumpDays = f["bump_duration"]?.toIntOrNull() ?: 0
        val plan = Store.planOf(u)
        val mine = Store.properties.values.filter { it.authorId == u.id && it.id != p.id }
        val featuredFree = featuredDays > 0 && mine.count { it.featured } < plan.featured
        val bumpFree = bumpDays > 0 && mine.count { it.bumped } < plan.bump
        val cost = (if (featuredDays > 0 && !featuredFree) price("featured_prices", featuredDays) ?: 0.0 else 0.0) +
            (if (bumpDays > 0 && !bumpFree) price("bump_prices", bumpDays) ?: 0.0 else 0.0)
        val byTokens = f["addon_pay_method"] != "gateway" && u.ars >= cost
        if (byTokens) u.ars -= cost
        if (featuredDays > 0 && (featuredFree || byTokens)) p.featured = true
        if (bumpDays > 0 && (bumpFree || byTokens)) { p.bumped = true; p.date = wpDate(now()) }
        val gatewayFeatured = if (featuredDays > 0 && !p.featured) featuredDays else 0
        val gatewayBump = if (bumpDays > 0 && !p.bumped) bumpDays else 0
        return arrayOf("needs_gateway_payment" to (gatewayFeatured + gatewayBump > 0),
            "gateway_featured_days" to gatewayFeatured, "gateway_bump_days" to gatewayBump)
    }

    private fun search(c: Call): SavedSearch? = searches[c.intParam("id")]?.takeIf { it.userId == c.user().id }

    private fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    private fun JsonObject.number(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0

    /** The published listings the search's filters allow; blank, zero and empty mean any. */
    private fun matches(s: SavedSearch): List<Property> {
        val f = s.filters
        val amenities = f.getAsJsonArray("amenities")?.map { it.asString }.orEmpty()
        return Store.properties.values.filter { p ->
            p.status == "publish" &&
                (f.text("deal_type").isEmpty() || f.text("deal_type") == p.deal) &&
                (f.text("property_kind").isEmpty() || f.text("property_kind") == p.kind) &&
                (f.text("province").isEmpty() || f.text("province") == Store.term(p.provinceId)?.slug) &&
                (f.text("city").isEmpty() || f.text("city") == Store.term(p.cityId)?.slug) &&
                (f.number("budget_min") <= 0 || p.price >= f.number("budget_min")) &&
                (f.number("budget_max") <= 0 || p.price <= f.number("budget_max")) &&
                (f.number("area_min") <= 0 || p.area >= f.number("area_min")) &&
                (f.number("area_max") <= 0 || p.area <= f.number("area_max")) &&
                (f.number("rooms") <= 0 || (p.fields["rooms"]?.toIntOrNull() ?: 0) >= f.number("rooms")) &&
                p.amenities.containsAll(amenities) &&
                (f.text("free_text").isBlank() || p.title.contains(f.text("free_text").trim()) || p.content.contains(f.text("free_text").trim()))
        }
    }

    private fun searchesOf(userId: Int) = searches.values.filter { it.userId == userId }.asReversed().map { s ->
        val f = s.filters
        val kind = Store.terms.firstOrNull { it.taxonomy == "property_type" && it.slug == f.text("property_kind") }?.name
        val place = listOf("city" to "property_city", "province" to "property_province").firstNotNullOfOrNull { (key, taxonomy) ->
            Store.terms.firstOrNull { it.taxonomy == taxonomy && it.slug == f.text(key) && f.text(key).isNotEmpty() }?.name
        }
        val budget = f.number("budget_max").takeIf { it > 0 }?.let { "تا " + ListingsArea.formatPrice(it) }
        val chips = listOfNotNull(DEALS[f.text("deal_type")], kind, place, budget)
        mapOf("id" to s.id,
            "label" to listOfNotNull(kind ?: "ملک", DEALS[f.text("deal_type")]?.let { "برای $it" }, place?.let { "در $it" }).joinToString(" "),
            "chips" to chips, "frequency" to s.frequency, "is_active" to s.active, "match_count" to s.matchCount,
            "created_at" to mysqlTime(s.createdAt), "last_match_at" to s.lastMatchAt?.let(::mysqlTime))
    }
}

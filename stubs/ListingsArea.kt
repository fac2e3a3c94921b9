// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the WordPress-shaped listings: the taxonomies (property_province, property_city,
// property_type, property_location, ...), the property list with its filters and paging
// (X-WP-Total / X-WP-TotalPages) and _embed featured media, one property, the related ids and the
// caller's favourites.
package stubs

import java.util.Locale
import kotlin.math.roundToInt

object ListingsArea : Area {
    override fun routes(r: Routes) {
        r.get(WP + "property") {
            val perPage = query["per_page"]?.toIntOrNull() ?: 10
            val page = query["page"]?.toIntOrNull() ?: 1
            if (perPage !in 1..100) throw HttpError(400, "rest_invalid_param", "Invalid parameter(s): per_page")
            if (page < 1) throw HttpError(400, "rest_invalid_param", "Invalid parameter(s): page")
            fun ids(name: String) = query[name]?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
            var list = Store.properties.values.filter { it.status == "publish" }
            // Search looks at the title and content only, whereas a WordPress search also matches
            // the excerpt.
            query["search"]?.trim()?.takeIf { it.isNotEmpty() }?.let { q ->
                list = list.filter { it.title.contains(q, true) || it.content.contains(q, true) }
            }
            ids("property_province")?.let { s -> list = list.filter { it.provinceId in s } }
            ids("property_city")?.let { s -> list = list.filter { it.cityId in s } }
            ids("property_type")?.let { s -> list = list.filter { typeOf(it)?.id in s } }
            ids("property_location")?.let { s -> list = list.filter { it.locationId in s } }
            ids("author")?.let { s -> list = list.filter { it.authorId in s } }
            val include = ids("include")
            include?.let { s -> list = list.filter { it.id in s } }
            if (query["featured"] == "true" || query["featured"] == "1") list = list.filter { it.featured }
            list = when (query["orderby"] ?: "date") {
                "id" -> list.sortedBy { it.id }
                "title" -> list.sortedBy { it.title }
                "include" -> list.sortedBy { include?.indexOf(it.id) }
                else -> list.sortedBy { it.date }
            }
            if ((query["order"] ?: "desc") == "desc" && query["orderby"] != "include") list = list.reversed()
            val totalPages = (list.size + perPage - 1) / perPage
            // This 400 also comes when nothing matches and page is above 1. WordPress raises it
            // only when at least one post matches, and otherwise returns an empty list.
            if (page > 1 && page > totalPages) throw HttpError(400, "rest_post_invalid_page_number",
                "The page number requested is larger than the number of pages available.")
            setHeader("X-WP-Total", list.size.toString())
            setHeader("X-WP-TotalPages", totalPages.toString())
            val embed = query.containsKey("_embed") && query["_embed"] != "false"
            list.drop((page - 1) * perPage).take(perPage).map { post(this, it, embed) }
        }

        r.get(WP + "property/{id}") {
            val p = Store.properties[intParam("id")]
            if (p == null || (p.status != "publish" && userOrNull()?.id != p.authorId))
                throw HttpError(404, "rest_post_invalid_id", "Invalid post ID.")
            post(this, p, query.containsKey("_embed") && query["_embed"] != "false")
        }

        // property_province, property_city, property_type, property_location and any other
        // taxonomy of the seed
        r.get(WP + "{taxonomy}") {
            val taxonomy = params["taxonomy"]
            var list = Store.terms.filter { it.taxonomy == taxonomy }
            // A taxonomy with no terms in the seed gives 404 here, whereas WordPress answers a
            // registered taxonomy that has no terms with an empty list.
            if (list.isEmpty()) throw HttpError(404, "rest_no_route", "No route was found matching the URL and request method.")
            val perPage = query["per_page"]?.toIntOrNull() ?: 10
            val page = query["page"]?.toIntOrNull() ?: 1
            // A page below 1 is also reported as a bad per_page. WordPress names the page
            // parameter in that case.
            if (perPage !in 1..100 || page < 1) throw HttpError(400, "rest_invalid_param", "Invalid parameter(s): per_page")
            query["parent"]?.toIntOrNull()?.let { parent -> list = list.filter { it.parent == parent } }
            query["search"]?.trim()?.takeIf { it.isNotEmpty() }?.let { q -> list = list.filter { it.name.contains(q, true) } }
            if (query["hide_empty"] == "true" || query["hide_empty"] == "1") list = list.filter { count(it) > 0 }
            list = when (query["orderby"] ?: "name") {
                "id" -> list.sortedBy { it.id }
                "slug" -> list.sortedBy { it.slug }
                "count" -> list.sortedBy { count(it) }
                else -> list.sortedBy { it.name }
            }
            if (query["order"] == "desc") list = list.reversed()
            setHeader("X-WP-Total", list.size.toString())
            setHeader("X-WP-TotalPages", ((list.size + perPage - 1) / perPage).toString())
            list.drop((page - 1) * perPage).take(perPage).map { term(this, it) }
        }

        // Similar listings: the same city, closest first (same kind, then same deal), newest first.
        r.get(V1 + "properties/{id}/related") {
            val p = Store.properties[intParam("id")] ?: throw HttpError(404, "rest_post_invalid_id", "Invalid post ID.")
            val ids = Store.properties.values
                .filter { it.id != p.id && it.status == "publish" && it.cityId == p.cityId }
                .sortedWith(compareByDescending<Property> { (if (it.kind == p.kind) 2 else 0) + (if (it.deal == p.deal) 1 else 0) }
                    .thenByDescending { it.date })
                .take(6).map { it.id }
            mapOf("success" to true, "ids" to ids)
        }

        r.get(V1 + "favorites") { favorites(user().id) }
        r.post(V1 + "favorites/{id}") {
            val u = user()
            val p = Store.properties[intParam("id")]
            if (p == null || p.status != "publish") return@post fail("این ملک پیدا نشد.")
            Store.favorites.getOrPut(u.id) { linkedSetOf() } += p.id
            favorites(u.id, "به علاقه‌مندی‌ها اضافه شد.")
        }
        r.delete(V1 + "favorites/{id}") {
            val u = user()
            Store.favorites[u.id]?.remove(intParam("id"))
            favorites(u.id, "از علاقه‌مندی‌ها حذف شد.")
        }
    }

    private fun favorites(userId: Int, message: String? = null) =
        ok(message, "property_ids" to Store.favorites[userId].orEmpty().toList())

    fun typeOf(p: Property) = Store.terms.firstOrNull { it.taxonomy == "property_type" && it.slug == p.kind }

    /** Published properties that carry the term. */
    private fun count(t: Term) = Store.properties.values.count { p ->
        p.status == "publish" && when (t.taxonomy) {
            "property_province" -> p.provinceId == t.id
            "property_city" -> p.cityId == t.id
            "property_type" -> typeOf(p)?.id == t.id
            "property_location" -> p.locationId == t.id
            "property_feature" -> t.slug in p.amenities
            else -> false
        }
    }

    /**
     * The description is always empty, whereas WordPress returns the term's own description.
     */
    private fun term(c: Call, t: Term): Map<String, Any?> = linkedMapOf<String, Any?>(
        "id" to t.id, "count" to count(t), "description" to "", "link" to "${c.baseUrl}/${t.taxonomy}/${t.slug}/",
        "name" to t.name, "slug" to t.slug, "taxonomy" to t.taxonomy, "parent" to t.parent
    ).apply {
        if (t.taxonomy == "property_city") {
            put("province_id", t.provinceId)
            put("city_label", listOfNotNull(t.name, Store.term(t.provinceId)?.name).joinToString("، "))
        }
    }

    /** Toman with Persian digits and separators, as the app shows prices. */
    fun formatPrice(price: Double) =
        persianDigits(String.format(Locale.US, "%,d", price.toLong())).replace(',', '٬') + " تومان"

    /** Average price per m² of the published listings of the same city, kind and deal. */
    private fun averagePpm(p: Property): Double? {
        val same = Store.properties.values.filter {
            it.status == "publish" && it.cityId == p.cityId && it.kind == p.kind && it.deal == p.deal && it.price > 0 && it.area > 0
        }
        return if (same.size < 2) null else same.sumOf { it.price / it.area } / same.size
    }

    fun post(c: Call, p: Property, embed: Boolean): Map<String, Any?> {
        val city = Store.term(p.cityId)
        val province = Store.term(p.provinceId)
        val location = Store.term(p.locationId)
        val type = typeOf(p)
        val owner = Store.users[p.authorId]
        val avg = averagePpm(p)
        val deviation = if (avg != null && p.area > 0) ((p.price / p.area / avg - 1) * 100).roundToInt() else null
        val details = linkedMapOf<String, Any?>()
        details.putAll(p.fields)
        details += mapOf(
            "price_formatted" to formatPrice(p.price),
            "kind" to p.kind, "kind_label" to type?.name,
            "type" to p.deal,
            "latitude" to p.latitude, "longitude" to p.longitude,
            "has_valid_location" to (p.latitude != null && p.longitude != null),
            "gallery" to p.images.mapIndexed { i, img -> mapOf("id" to p.id * 100 + i, "full" to c.abs(img), "thumbnail" to c.abs(img)) },
            "city" to city?.name, "city_id" to city?.id,
            "province" to province?.name, "province_id" to province?.id,
            "location_terms" to listOfNotNull(location?.name), "neighborhood" to location?.name,
            "is_featured" to p.featured, "is_bumped" to p.bumped, "is_urgent_sale" to p.urgent,
            "is_under_market_value" to (deviation != null && deviation <= -15),
            "amenities" to p.amenities,
            "visit_schedule" to p.visitSchedule,
            "owner_id" to p.authorId, "owner_name" to owner?.displayName?.ifEmpty { null },
            "price_flag_deviation_pct" to deviation, "price_flag_avg_ppm" to avg?.roundToInt()
        )
        // The excerpt is the first 120 characters of the content wrapped in a paragraph. WordPress
        // builds it from the post's own excerpt, or from the first 55 words of the content
        // followed by an ellipsis.
        return linkedMapOf(
            "id" to p.id,
            "date" to p.date,
            "status" to p.status,
            "type" to "property",
            "link" to "${c.baseUrl}/property/${p.id}/",
            "title" to mapOf("rendered" to p.title),
            "excerpt" to mapOf("rendered" to "<p>${p.content.take(120)}</p>"),
            "content" to mapOf("rendered" to "<p>${p.content}</p>"),
            "author" to p.authorId,
            "property_province" to listOfNotNull(province?.id),
            "property_city" to listOfNotNull(city?.id),
            "property_type" to listOfNotNull(type?.id),
            "property_location" to listOfNotNull(location?.id),
            "welrenia" to details,
            "_embedded" to if (!embed) null else mapOf(
                "author" to listOfNotNull(owner?.let { mapOf("id" to it.id, "name" to it.displayName) }),
                "wp:featuredmedia" to p.images.take(1).map { img ->
                    val url = c.abs(img)
                    // Every size points at the one original image and has no width or height,
                    // whereas WordPress lists a separately resized file with its dimensions for
                    // each size.
                    val size = mapOf("source_url" to url)
                    mapOf("id" to p.id * 100, "media_type" to "image", "source_url" to url,
                        "media_details" to mapOf("sizes" to mapOf("thumbnail" to size, "medium_large" to size, "large" to size, "full" to size)))
                }
            )
        )
    }
}

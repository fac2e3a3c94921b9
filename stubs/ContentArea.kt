// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the site's content: home config and slider (the featured listings), legal texts, about us and
// the contact form, roadmap, app info, support info and the site reviews. Texts come from the
// "content" object of seed.json, where {base} stands for this server's address; what is posted
// (reviews, contact messages) is kept in memory.
package stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object ContentArea : Area {
    private var content = JsonObject()
    private class Review(val id: Int, val userId: Int?, val name: String, val roleLabel: String, val rating: Int, val message: String, val createdAt: String)
    private val reviews = mutableListOf<Review>()
    private val contactMessages = mutableListOf<Map<String, String?>>()

    override fun reset(seed: JsonObject) {
        content = seed.getAsJsonObject("content")
        reviews.clear(); contactMessages.clear()
        for (e in content.getAsJsonArray("site_reviews")) {
            val o = e.asJsonObject
            reviews += Review(Store.newId(), null, o["name"].asString, o["role_label"].asString, o["rating"].asInt,
                o["message"].asString, o["created_at"].asString)
        }
    }

    /** A seed text object with {base} filled in and success added. */
    private fun Call.seeded(key: String): JsonElement =
        JsonParser.parseString(gson.toJson(content[key]).replace("{base}", baseUrl)).asJsonObject.apply { addProperty("success", true) }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()

    override fun routes(r: Routes) {
        r.get(V1 + "home-config") { seeded("home_config") }
        r.get(V1 + "legal") { seeded("legal") }
        r.get(V1 + "about-us") { seeded("about_us") }
        r.get(V1 + "roadmap") { seeded("roadmap") }
        r.get(V1 + "app-info") { seeded("app_info") }
        r.get(V1 + "support-info") { seeded("support_info") }

        // The slides are the featured listings, newest first.
        r.get(V1 + "home-slider") {
            val slider = content.getAsJsonObject("home_slider")
            val slides = Store.properties.values.filter { it.featured && it.status == "publish" }
                .sortedByDescending { it.date }.take(slider["max_slides"].asInt).map { p ->
                    mapOf("id" to p.id, "image_url" to abs(p.images.firstOrNull()), "title" to p.title,
                        "link_url" to "$baseUrl/property/${p.id}/", "property_id" to p.id,
                        "price_formatted" to ListingsArea.formatPrice(p.price))
                }
            ok(null, "enabled" to slider["enabled"].asBoolean, "autoplay_seconds" to slider["autoplay_seconds"].asInt, "slides" to slides)
        }

        r.post(V1 + "contact") {
            val b = json()
            val name = b.str("name").orEmpty()
            val mobile = b.str("mobile")?.let(::latinDigits).orEmpty()
            val email = b.str("email").orEmpty()
            val message = b.str("message").orEmpty()
            when {
                name.isEmpty() -> fail("نام خود را وارد کنید.")
                message.length < 5 -> fail("متن پیام کوتاه است.")
                mobile.isEmpty() && email.isEmpty() -> fail("شماره موبایل یا ایمیل را وارد کنید.")
                mobile.isNotEmpty() && !mobile.matches(Regex("09\\d{9}")) -> fail("شماره موبایل معتبر نیست.")
                email.isNotEmpty() && !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> fail("ایمیل معتبر نیست.")
                else -> {
                    contactMessages += mapOf("name" to name, "mobile" to mobile, "email" to email,
                        "subject" to b.str("subject"), "message" to message, "user_id" to userOrNull()?.id?.toString())
                    ok("پیام شما با موفقیت ارسال شد.")
                }
            }
        }

        r.get(V1 + "site-reviews") {
            val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
            val list = reviews.sortedByDescending { it.createdAt }.take(limit).map {
                mapOf("id" to it.id, "name" to it.name, "role_label" to it.roleLabel, "rating" to it.rating,
                    "message" to it.message, "created_at" to it.createdAt)
            }
            ok(null, "reviews" to list)
        }

        // One review per user: a second one takes the place of the first.
        r.post(V1 + "site-reviews") {
            val u = user()
            val b = json()
            val rating = b.str("rating")?.toIntOrNull() ?: 0
            val message = b.str("message").orEmpty()
            when {
                rating !in 1..5 -> fail("امتیاز باید بین ۱ تا ۵ باشد.")
                message.length < 3 -> fail("متن دیدگاه را بنویسید.")
                message.length > 1000 -> fail("متن دیدگاه حداکثر ۱۰۰۰ نویسه است.")
                else -> {
                    reviews.removeIf { it.userId == u.id }
                    val name = u.displayName.ifEmpty { u.phone.take(4) + "***" + u.phone.takeLast(2) }
                    reviews += Review(Store.newId(), u.id, name, "کاربر اپلیکیشن", rating, message, mysqlTime(System.currentTimeMillis()))
                    ok("دیدگاه شما ثبت شد.")
                }
            }
        }
    }
}

// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// what the listing feed and its map read beyond ListingsArea: the caller's referral tile (GET
// referral: a code and link of their own, and how many joined with it) and the place search (GET
// geocode: names of the seed's "places" gazetteer that contain the query).
package stubs

import com.google.gson.JsonObject

object ListingsExtrasArea : Area {
    private class Place(val name: String, val parent: String, val lat: Double, val lon: Double)

    private var referral = JsonObject()
    private val places = mutableListOf<Place>()

    /** Inviter by invited user id; the apply-code and install-claim endpoints fill it. */
    val referredBy = mutableMapOf<Int, Int>()

    override fun reset(seed: JsonObject) {
        referral = seed.getAsJsonObject("referral")
        referredBy.clear()
        places.clear()
        for (e in seed.getAsJsonArray("places")) {
            val o = e.asJsonObject
            places += Place(o["name"].asString, o["in"].asString, o["lat"].asDouble, o["lon"].asDouble)
        }
    }

    /** A user's own invite code. */
    fun codeOf(userId: Int) = "MK" + (1000 + userId)

    /** Arabic yeh and kaf as Persian, no zero-width joiners or spaces, lower case. */
    private fun key(s: String) =
        s.replace('ي', 'ی').replace('ك', 'ک').replace("\u200c", "").replace(" ", "").lowercase()

    override fun routes(r: Routes) {
        r.get(V1 + "referral") {
            val u = user()
            val code = codeOf(u.id)
            val bonus = referral["bonus"].asDouble
            val count = referredBy.values.count { it == u.id }
            ok(null,
                "enabled" to referral["enabled"].asBoolean,
                "banner_title" to referral["banner_title"].asString,
                "banner_text" to referral["banner_text"].asString,
                "link" to "$baseUrl/invite/$code", "code" to code,
                "bonus" to bonus, "token_name" to referral["token_name"].asString,
                "invite_sms_enabled" to referral["invite_sms_enabled"].asBoolean,
                "already_referred" to (u.id in referredBy),
                "stats" to mapOf("count" to count, "total_earned" to count * bonus, "log" to emptyList<Any>()))
        }

        // Names that start with the query come first.
        r.get(V1 + "geocode") {
            val q = key(query["q"].orEmpty())
            if (q.length < 2) return@get mapOf("success" to false, "data" to emptyList<Any>())
            val found = places.filter { key(it.name).contains(q) || key(it.name + it.parent).contains(q) }
                .sortedBy { if (key(it.name).startsWith(q)) 0 else 1 }
            mapOf("success" to true, "data" to found.map { mapOf("lat" to it.lat, "lon" to it.lon, "label" to "${it.name}، ${it.parent}") })
        }
    }
}

// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the in-memory state that several areas share (users and their sessions, taxonomy terms,
// properties, favourites, uploaded media, plans and each user's wallet), loaded from seed.json by Backend.reset(). State that
// only one area needs stays in that area's file.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

class User(val id: Int, val phone: String, var displayName: String = "", val registeredAt: Long = System.currentTimeMillis()) {
    /** A media path (/media/...) or null. */
    var avatar: String? = null
    var deletionRequestedAt: Long? = null
    var deletionReason: String? = null
    /** The wallet: ARS tokens, the toman wallet, and the plan bought (its slug and end, unix seconds). */
    var ars = 0.0
    var wallet = 0.0
    var planSlug = "free"
    var planExpiresAt: Long? = null
}

/** A plan of the catalogue (seed.json "plans"): its price in toman, what it allows and for how many days. */
class Plan(val slug: String, val name: String, val price: Int, val properties: Int, val featured: Int, val bump: Int,
           val sketches: Int, val aerialPhotos: Int, val arsBonus: Double, val duration: Int)

class Session(val id: String, val token: String, val userId: Int, val deviceName: String) {
    val createdAt = System.currentTimeMillis()
    var lastSeen = createdAt
}

/** A WordPress taxonomy term; ids are unique across taxonomies, as in WordPress. */
class Term(val id: Int, val taxonomy: String, val name: String, val slug: String, val parent: Int = 0, val provinceId: Int? = null)

class Property(val id: Int, var authorId: Int, var title: String, var content: String, var date: String) {
    var status = "publish"
    var deal = "sell"
    var kind = "apartment"
    var cityId: Int? = null
    var locationId: Int? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var featured = false
    var bumped = false
    var urgent = false
    var amenities: List<String> = emptyList()
    /** Media paths (/media/...); the first is the featured image. */
    var images: List<String> = emptyList()
    var visitSchedule: JsonArray? = null
    /** The plain text details as the app posts them: price, area, rooms, address, contact_phone, ... */
    val fields = linkedMapOf<String, String>()

    val price get() = fields["price"]?.toDoubleOrNull() ?: 0.0
    val area get() = fields["area"]?.toDoubleOrNull() ?: 0.0
    val provinceId get() = cityId?.let { Store.term(it)?.provinceId }
}

class Media(val contentType: String, val bytes: ByteArray)

object Store {
    val users = linkedMapOf<Int, User>()
    /** By token. */
    val sessions = linkedMapOf<String, Session>()
    val terms = mutableListOf<Term>()
    val properties = linkedMapOf<Int, Property>()
    /** Property ids by user id, in the order added. */
    val favorites = mutableMapOf<Int, LinkedHashSet<Int>>()
    /** Uploads by their path under /media/. */
    val media = mutableMapOf<String, Media>()
    /** By property id: the time of each view (track-view) and of each visit request; the owner's stats count them. */
    val views = mutableMapOf<Int, MutableList<Long>>()
    val visitRequests = mutableMapOf<Int, MutableList<Long>>()
    /** By slug, in the seed's order; "free" is every user's plan when no other is in force. */
    val plans = linkedMapOf<String, Plan>()
    const val TOKEN_NAME = "ارس"
    private var nextId = 1
    private val random = SecureRandom()

    fun reset(seed: JsonObject) {
        users.clear(); sessions.clear(); terms.clear(); properties.clear(); favorites.clear(); media.clear(); plans.clear(); views.clear(); visitRequests.clear()
        for (p in seed.getAsJsonArray("plans")) with(p.asJsonObject) {
            plans[get("slug").asString] = Plan(get("slug").asString, get("name").asString, get("price").asInt,
                get("properties").asInt, get("featured").asInt, get("bump").asInt, get("sketches").asInt,
                get("aerial_photos").asInt, get("ars_bonus").asDouble, get("duration").asInt)
        }
        for (u in seed.getAsJsonArray("users")) {
            val o = u.asJsonObject
            users[o["id"].asInt] = User(o["id"].asInt, o["phone"].asString, o["display_name"].asString).apply {
                ars = o["ars"]?.asDouble ?: 0.0
                o["plan"]?.let { planSlug = it.asString; planExpiresAt = System.currentTimeMillis() / 1000 + o["plan_days"].asLong * 86400 }
            }
        }
        for ((taxonomy, list) in seed.getAsJsonObject("taxonomies").entrySet()) for (t in list.asJsonArray) {
            val o = t.asJsonObject
            terms += Term(o["id"].asInt, taxonomy, o["name"].asString, o["slug"].asString,
                o["parent"]?.asInt ?: 0, o["province_id"]?.asInt)
        }
        for (p in seed.getAsJsonArray("properties")) {
            val o = p.asJsonObject
            val prop = Property(o["id"].asInt, o["author"].asInt, o["title"].asString, o["content"].asString, o["date"].asString)
            prop.deal = o["deal"].asString
            prop.kind = o["kind"].asString
            prop.cityId = o["city"].asInt
            prop.locationId = o["location"]?.asInt
            prop.latitude = o["lat"]?.asDouble
            prop.longitude = o["lng"]?.asDouble
            prop.featured = o["featured"]?.asBoolean ?: false
            prop.urgent = o["urgent"]?.asBoolean ?: false
            prop.amenities = o.getAsJsonArray("amenities")?.map { it.asString }.orEmpty()
            prop.images = o.getAsJsonArray("colors").map { "/media/seed/${it.asString}.png" }
            prop.visitSchedule = o.getAsJsonArray("visit_schedule")
            o.getAsJsonObject("fields").entrySet().forEach { (k, v) -> prop.fields[k] = v.asString }
            properties[prop.id] = prop
        }
        // WordPress gives users, posts and terms their own tables, each with its own id sequence,
        // but here one counter serves every id that newId hands out, starting above the largest
        // seeded user, property or term id.
        nextId = 1 + maxOf(users.keys.maxOrNull() ?: 0, properties.keys.maxOrNull() ?: 0, terms.maxOfOrNull { it.id } ?: 0)
    }

    fun newId() = nextId++

    fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    fun randomDigits(n: Int) = (1..n).joinToString("") { random.nextInt(10).toString() }

    fun term(id: Int?) = terms.firstOrNull { it.id == id }

    /** The plan in force for [u]: the one bought until it ends, then the free one. */
    fun planOf(u: User): Plan = plans[u.planSlug]
        ?.takeIf { u.planSlug == "free" || (u.planExpiresAt ?: 0) > System.currentTimeMillis() / 1000 } ?: plans.getValue("free")

    /** Stores an upload and gives its path under /media/. */
    fun saveMedia(bytes: ByteArray, contentType: String?, fileName: String?): String {
        val safe = fileName.orEmpty().replace(Regex("[^A-Za-z0-9._-]"), "").takeLast(40).ifEmpty { "file" }
        val path = "up/${newId()}-$safe"
        media[path] = Media(contentType ?: "application/octet-stream", bytes)
        return "/media/$path"
    }
}

/** Persian and Arabic-Indic digits to Latin ones, as the app may send either. */
fun latinDigits(s: String) = s.map { c ->
    when (c) { in '۰'..'۹' -> '0' + (c - '۰'); in '٠'..'٩' -> '0' + (c - '٠'); else -> c }
}.joinToString("")

fun persianDigits(s: String) = s.map { c -> if (c in '0'..'9') '۰' + (c - '0') else c }.joinToString("")

/** WordPress's MySQL-style local time, as the app shows it. */
fun mysqlTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

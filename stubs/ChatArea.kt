// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the chat between a listing's owner and a buyer, and the support tickets. A thread is keyed by
// the listing and the buyer; its owner is the listing's author. A new ticket gets an automatic
// acknowledgement from support (from_staff), so a thread shows a staff reply; tickets of the seed
// ("tickets") may carry staff replies of their own.
package stubs

import com.google.gson.JsonObject

object ChatArea : Area {
    private class Message(val id: Int, val propertyId: Int, val buyerId: Int, val senderId: Int, val text: String, val at: Long) {
        var read = false
    }

    private class Reply(val id: Int, val message: String, val at: Long, val fromStaff: Boolean, val author: String)

    private class Ticket(val id: Int, val userId: Int, val subject: String, val message: String, val at: Long) {
        val replies = mutableListOf<Reply>()
        val updatedAt get() = replies.lastOrNull()?.at ?: at
    }

    private const val STAFF = "پشتیبانی"
    private val messages = mutableListOf<Message>()
    private val tickets = linkedMapOf<Int, Ticket>()

    override fun reset(seed: JsonObject) {
        messages.clear(); tickets.clear()
        val time = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        seed.getAsJsonArray("tickets")?.forEach { e ->
            val o = e.asJsonObject
            val t = Ticket(Store.newId(), o["user"].asInt, o["subject"].asString, o["message"].asString, time.parse(o["created_at"].asString).time)
            o.getAsJsonArray("replies")?.forEach { r ->
                val ro = r.asJsonObject
                t.replies += Reply(Store.newId(), ro["message"].asString, time.parse(ro["created_at"].asString).time, true, STAFF)
            }
            tickets[t.id] = t
        }
    }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()

    private fun name(u: User?) = u?.displayName?.ifEmpty { u.phone } ?: "کاربر"

    /** The listing and the buyer of the caller's thread: the owner names the buyer, a buyer is the caller. */
    private fun Call.thread(u: User, propertyId: Int?, buyerId: Int?): Pair<Property, Int> {
        val p = Store.properties[propertyId] ?: throw HttpError(404, "rest_post_invalid_id", "این آگهی پیدا نشد.")
        if (p.authorId != u.id) return p to u.id
        if (buyerId == null || buyerId <= 0 || buyerId == u.id) throw HttpError(400, "rest_invalid_param", "خریدار این گفتگو مشخص نیست.")
        return p to buyerId
    }

    private fun item(m: Message, u: User) =
        mapOf("id" to m.id, "message" to m.text, "created_at" to mysqlTime(m.at), "is_mine" to (m.senderId == u.id), "is_read" to m.read)

    private fun summary(t: Ticket) = mapOf("id" to t.id, "subject" to t.subject, "status" to if (t.replies.lastOrNull()?.fromStaff == true) "answered" else "open",
        "status_label" to if (t.replies.lastOrNull()?.fromStaff == true) "پاسخ داده شده" else "در انتظار پاسخ", "updated_at" to mysqlTime(t.updatedAt))

    private fun Call.myTicket(u: User) = tickets[intParam("id")]?.takeIf { it.userId == u.id }
        ?: throw HttpError(404, "rest_invalid_id", "این تیکت پیدا نشد.")

    override fun routes(r: Routes) {
        r.get(V1 + "chat/thread") {
            val u = user()
            val (p, buyer) = thread(u, query["property_id"]?.toIntOrNull(), query["buyer_id"]?.toIntOrNull())
            val list = messages.filter { it.propertyId == p.id && it.buyerId == buyer }
            list.filter { it.senderId != u.id }.forEach { it.read = true }
            val owner = p.authorId == u.id
            ok(null, "other_user_name" to name(Store.users[if (owner) buyer else p.authorId]), "is_owner" to owner,
                "buyer_id" to buyer, "items" to list.map { item(it, u) })
        }

        r.post(V1 + "chat/send") {
            val u = user()
            val b = json()
            val text = b.str("message")
            if (text.isEmpty()) return@post fail("متن پیام خالی است.")
            val (p, buyer) = thread(u, b["property_id"]?.asInt, b["buyer_id"]?.takeIf { !it.isJsonNull }?.asInt)
            val m = Message(Store.newId(), p.id, buyer, u.id, text.take(2000), System.currentTimeMillis())
            messages += m
            ok(null, "item" to item(m, u))
        }

        // One row per thread the caller is in, as owner or as buyer, the latest first.
        r.get(V1 + "chat/inbox") {
            val u = user()
            val threads = messages.groupBy { it.propertyId to it.buyerId }.mapNotNull { (key, list) ->
                val p = Store.properties[key.first] ?: return@mapNotNull null
                val owner = p.authorId == u.id
                if (!owner && key.second != u.id) return@mapNotNull null
                val other = Store.users[if (owner) key.second else p.authorId]
                val last = list.last()
                last.at to mapOf("property_id" to p.id, "property_title" to p.title, "property_thumb" to abs(p.images.firstOrNull()),
                    "buyer_id" to key.second, "owner_id" to p.authorId, "is_owner" to owner, "other_name" to name(other),
                    "other_avatar" to abs(other?.avatar), "last_message" to last.text, "last_time" to mysqlTime(last.at),
                    "unread" to list.count { it.senderId != u.id && !it.read })
            }.sortedByDescending { it.first }.map { it.second }
            ok(null, "threads" to threads)
        }

        r.get(V1 + "tickets") {
            val u = user()
            ok(null, "items" to tickets.values.filter { it.userId == u.id }
                .sortedWith(compareByDescending<Ticket> { it.updatedAt }.thenByDescending { it.id }).map(::summary))
        }

        r.post(V1 + "tickets") {
            val u = user()
            val b = json()
            val subject = b.str("subject"); val message = b.str("message")
            if (subject.isEmpty() || message.isEmpty()) return@post fail("لطفاً عنوان و متن پیام را وارد کنید.")
            val now = System.currentTimeMillis()
            val t = Ticket(Store.newId(), u.id, subject.take(200), message.take(5000), now)
            t.replies += Reply(Store.newId(), "تیکت شما با شماره‌ی ${persianDigits("${t.id}")} ثبت شد. کارشناسان پشتیبانی به‌زودی پاسخ می‌دهند.", now, true, STAFF)
            tickets[t.id] = t
            ok("تیکت شما ثبت شد.", "ticket_id" to t.id)
        }

        r.get(V1 + "tickets/{id}") {
            val u = user()
            val t = myTicket(u)
            ok(null, "ticket" to summary(t) + mapOf("message" to t.message, "created_at" to mysqlTime(t.at),
                "replies" to t.replies.map { mapOf("id" to it.id, "message" to it.message, "created_at" to mysqlTime(it.at), "from_staff" to it.fromStaff, "author" to it.author) }))
        }

        r.post(V1 + "tickets/{id}/reply") {
            val u = user()
            val t = myTicket(u)
            val text = json().str("message")
            if (text.isEmpty()) return@post fail("متن پیام خالی است.")
            t.replies += Reply(Store.newId(), text.take(5000), System.currentTimeMillis(), false, name(u))
            ok("پاسخ شما ثبت شد.")
        }
    }
}

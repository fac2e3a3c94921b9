// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the referral programme. Each user has a code and a link; a user is attached once to the owner of
// a code (apply-code, or claim-install after an install that carried it, once per device), and the
// owner is credited the bonus in ARS tokens. The SMS service can't be had: invite-sms records the
// invite and answers as the app expects; nothing is sent.
package stubs

import com.google.gson.JsonObject

object ReferralArea : Area {
    private class Referral(val userId: Int, val referrerId: Int, val bonus: Double) {
        val at = System.currentTimeMillis()
    }

    private const val BONUS = 20.0

    private val referrals = mutableListOf<Referral>()
    private val claimedDevices = mutableSetOf<String>()
    /** Invites recorded, as (inviter id, phone). */
    private val invites = mutableListOf<Pair<Int, String>>()

    override fun reset(seed: JsonObject) {
        referrals.clear(); claimedDevices.clear(); invites.clear()
    }

    fun code(u: User) = "REF%06d".format(u.id * 7919L % 1_000_000)

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    /** Attaches [u] to the owner of [code]; gives the refusal's message, or null when done. */
    private fun attach(u: User, code: String?): String? {
        val owner = Store.users.values.firstOrNull { code(it).equals(code?.trim(), true) }
        return when {
            owner == null -> "کد دعوت نامعتبر است."
            owner.id == u.id -> "نمی‌توانید کد دعوت خودتان را ثبت کنید."
            referrals.any { it.userId == u.id } -> "شما قبلاً با کد دعوت یک دوست ثبت شده‌اید."
            else -> {
                referrals += Referral(u.id, owner.id, BONUS)
                owner.ars += BONUS
                null
            }
        }
    }

    override fun routes(r: Routes) {
        r.get(V1 + "referral") {
            val u = user()
            val mine = referrals.filter { it.referrerId == u.id }
            ok(null, "enabled" to true, "banner_title" to "دوستانتان را دعوت کنید",
                "banner_text" to "با هر دوستی که با کد شما عضو شود ${persianDigits(BONUS.toInt().toString())} توکن ${Store.TOKEN_NAME} هدیه بگیرید.",
                "link" to "$baseUrl/?ref=${code(u)}", "code" to code(u), "bonus" to BONUS, "token_name" to Store.TOKEN_NAME,
                "invite_sms_enabled" to true, "already_referred" to referrals.any { it.userId == u.id },
                "stats" to mapOf("count" to mine.size, "total_earned" to mine.sumOf { it.bonus },
                    "log" to mine.asReversed().map {
                        val friend = Store.users.getValue(it.userId)
                        mapOf("name" to friend.displayName.ifEmpty { friend.phone.take(4) + "***" + friend.phone.takeLast(4) },
                            "bonus" to it.bonus, "date" to mysqlTime(it.at), "status" to "done")
                    }))
        }

        r.post(V1 + "referral/apply-code") {
            val u = user()
            attach(u, json().str("code"))?.let { fail(it) } ?: ok("کد دعوت ثبت شد؛ از همراهی شما سپاسگزاریم.")
        }

        r.post(V1 + "referral/claim-install") {
            val u = user()
            val body = json()
            val device = body.str("device_hash").orEmpty()
            // Every answer is final: the app then forgets the pending invite.
            val refusal = if (device in claimedDevices) "دعوت این دستگاه قبلاً ثبت شده است." else attach(u, body.str("code"))
            if (refusal != null) return@post mapOf("success" to false, "message" to refusal, "final" to true)
            claimedDevices += device
            ok("دعوت دوستتان ثبت شد؛ خوش آمدید!", "final" to true)
        }

        r.post(V1 + "referral/invite-sms") {
            val u = user()
            val phone = latinDigits(json().str("friend_phone").orEmpty().trim())
            when {
                !phone.matches(Regex("09\\d{9}")) -> fail("شماره موبایل معتبر نیست.")
                Store.users.values.any { it.phone == phone } -> fail("این شماره قبلاً عضو شده است.")
                invites.contains(u.id to phone) -> fail("قبلاً برای این شماره دعوت‌نامه فرستاده‌اید.")
                else -> {
                    invites += u.id to phone
                    println("[stubs] referral invite SMS to $phone with code ${code(u)} (not sent: no SMS service here)")
                    ok("دعوت‌نامه برای ${persianDigits(phone)} ارسال شد.")
                }
            }
        }
    }
}

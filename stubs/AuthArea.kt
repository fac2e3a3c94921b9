// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// phone + OTP sign-in and the account. The SMS service can't be had, so request-otp prints the
// code on the console (and Backend.lastOtp gives it to a test). verify-otp creates the user on
// first sign-in and a session whose bearer token the other endpoints take. Also profile, avatar,
// device sessions, account deletion and push token registration (nothing is ever pushed).
package stubs

import com.google.gson.JsonObject

object AuthArea : Area {
    private class Otp(val code: String, val issuedAt: Long) {
        var attempts = 0
    }

    private const val OTP_TTL = 5 * 60_000L
    private const val OTP_RESEND = 60_000L
    private const val OTP_ATTEMPTS = 5

    private val otps = mutableMapOf<String, Otp>()
    private val lastCodes = mutableMapOf<String, String>()
    /** Push registrations by device token: the body the app sent and the user, if signed in. */
    private val pushTokens = linkedMapOf<String, Pair<JsonObject, Int?>>()

    override fun reset(seed: JsonObject) {
        otps.clear(); lastCodes.clear(); pushTokens.clear()
    }

    fun lastOtp(phone: String) = lastCodes[latinDigits(phone.trim())]

    fun pushRegistrations(): Map<String, Pair<JsonObject, Int?>> = LinkedHashMap(pushTokens)

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun phoneOf(body: JsonObject) = latinDigits(body.str("phone").orEmpty().trim())

    private fun userJson(c: Call, u: User) = arrayOf(
        "user_id" to u.id,
        "display_name" to u.displayName.ifEmpty { null },
        "phone" to u.phone,
        "avatar_url" to c.abs(u.avatar)
    )

    override fun routes(r: Routes) {
        r.post(V1 + "auth/request-otp") {
            val phone = phoneOf(json())
            if (!phone.matches(Regex("09\\d{9}"))) return@post fail("شماره موبایل معتبر نیست.")
            val now = System.currentTimeMillis()
            val last = otps[phone]
            if (last != null && now - last.issuedAt < OTP_RESEND) {
                val wait = (OTP_RESEND - (now - last.issuedAt) + 999) / 1000
                return@post fail("لطفاً $wait ثانیه دیگر دوباره تلاش کنید.")
            }
            val code = Store.randomDigits(5)
            otps[phone] = Otp(code, now)
            lastCodes[phone] = code
            println("[stubs] OTP for $phone: $code")
            ok("کد تایید به $phone ارسال شد.")
        }

        r.post(V1 + "auth/verify-otp") {
            val body = json()
            val phone = phoneOf(body)
            val otp = otps[phone]
            val code = latinDigits(body.str("otp").orEmpty().trim())
            when {
                otp == null -> return@post fail("ابتدا کد تایید را درخواست کنید.")
                System.currentTimeMillis() - otp.issuedAt > OTP_TTL -> {
                    otps.remove(phone); return@post fail("کد تایید منقضی شده است. دوباره درخواست کنید.")
                }
                otp.code != code -> {
                    if (++otp.attempts >= OTP_ATTEMPTS) otps.remove(phone)
                    return@post fail("کد تایید اشتباه است.")
                }
            }
            otps.remove(phone)
            val user = Store.users.values.firstOrNull { it.phone == phone }
                ?: User(Store.newId(), phone).also { Store.users[it.id] = it }
            val session = Session(Store.randomHex(8), Store.randomHex(24), user.id,
                body.str("device_name")?.trim()?.takeIf { it.isNotEmpty() } ?: "دستگاه ناشناس")
            Store.sessions[session.token] = session
            ok("خوش آمدید.", "token" to session.token, *userJson(this, user))
        }

        r.get(V1 + "auth/me") { ok(null, *userJson(this, user())) }

        r.post(V1 + "auth/update-profile") {
            val u = user()
            val name = json().str("display_name")?.trim().orEmpty()
            when {
                name.isEmpty() -> fail("نام نمایشی را وارد کنید.")
                name.length > 50 -> fail("نام نمایشی حداکثر ۵۰ نویسه است.")
                else -> { u.displayName = name; ok("اطلاعات حساب به‌روز شد.", "display_name" to name) }
            }
        }

        r.post(V1 + "auth/update-avatar") {
            val u = user()
            val part = parts().firstOrNull { it.name == "avatar" && it.fileName != null }
            when {
                part == null || part.bytes.isEmpty() -> fail("تصویری ارسال نشد.")
                part.contentType?.startsWith("image/") != true -> fail("فایل ارسالی تصویر نیست.")
                part.bytes.size > 5 shl 20 -> fail("حجم تصویر بیش از ۵ مگابایت است.")
                else -> {
                    u.avatar?.let { Store.media.remove(it.removePrefix("/media/")) }
                    u.avatar = Store.saveMedia(part.bytes, part.contentType, part.fileName)
                    ok("عکس پروفایل به‌روز شد.", "avatar_url" to abs(u.avatar))
                }
            }
        }

        r.post(V1 + "auth/delete-avatar") {
            val u = user()
            u.avatar?.let { Store.media.remove(it.removePrefix("/media/")) }
            u.avatar = null
            ok("عکس پروفایل حذف شد.", "avatar_url" to null)
        }

        r.get(V1 + "auth/sessions") {
            val current = requireSession()
            val list = Store.sessions.values.filter { it.userId == current.userId }.map {
                mapOf("id" to it.id, "device_name" to it.deviceName, "created_at" to mysqlTime(it.createdAt),
                    "last_seen" to mysqlTime(it.lastSeen), "is_current" to (it.id == current.id))
            }
            ok(null, "sessions" to list)
        }

        r.post(V1 + "auth/sessions/revoke") {
            val u = user()
            val id = json().str("session_id")
            val s = Store.sessions.values.firstOrNull { it.id == id && it.userId == u.id }
                ?: return@post fail("این نشست پیدا نشد.")
            Store.sessions.remove(s.token)
            ok("خروج از این دستگاه انجام شد.")
        }

        r.post(V1 + "auth/logout-all-devices") {
            val u = user()
            Store.sessions.values.removeIf { it.userId == u.id }
            ok("از همه‌ی دستگاه‌ها خارج شدید.")
        }

        r.get(V1 + "auth/account-status") {
            val u = user()
            ok(null, "deletion_pending" to (u.deletionRequestedAt != null), "requested_at" to u.deletionRequestedAt)
        }

        r.post(V1 + "auth/request-account-deletion") {
            val u = user()
            if (u.deletionRequestedAt != null) return@post fail("درخواست حذف حساب قبلاً ثبت شده است.")
            u.deletionRequestedAt = System.currentTimeMillis() / 1000
            u.deletionReason = json().str("reason")
            ok("درخواست حذف حساب ثبت شد.", "requested_at" to u.deletionRequestedAt)
        }

        r.post(V1 + "auth/cancel-account-deletion") {
            val u = user()
            if (u.deletionRequestedAt == null) return@post fail("درخواست حذفی برای این حساب ثبت نشده است.")
            u.deletionRequestedAt = null
            u.deletionReason = null
            ok("درخواست حذف حساب لغو شد.")
        }

        // The bearer is optional here: a device registers before sign-in too.
        r.post(V1 + "push/register-token") {
            val body = json()
            val token = body.str("token")?.trim()
            if (token.isNullOrEmpty()) return@post fail("توکن دستگاه خالی است.")
            pushTokens[token] = body to userOrNull()?.id
            ok("توکن ثبت شد.")
        }
    }
}

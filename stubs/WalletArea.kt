// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the wallet. account/summary (the plan in force and its limits against what the user has used),
// the plan and token-pack catalogue, gift codes, token transfers between users by wallet id, and
// withdrawal requests; balances and plans live on Store's users, where the other areas read them.
// Two outside services are plain stand-ins here:
// - the payment gateway: payment/start records a pending payment and hands out a stand-in gateway
//   page that takes no money; payment/check answers unpaid ("pending") until a test's own call
//   (Backend.markPaid) marks the payment paid, which then applies what was bought;
// - the bank payout: a withdrawal holds the tokens and is recorded as a pending request; nothing
//   is paid out.
package stubs

import com.google.gson.JsonObject

object WalletArea : Area {
    private class Payment(val userId: Int, val fields: Map<String, String>, val amount: Int) {
        var paid = false
    }

    private class GiftCode(val ars: Double, val maxUses: Int) {
        val usedBy = mutableSetOf<Int>()
    }

    private class Withdrawal(val id: Int, val userId: Int, val amount: Double, val iban: String, val fullName: String) {
        val createdAt = System.currentTimeMillis()
    }

    private const val MIN_TRANSFER = 1.0
    private const val MAX_TRANSFER = 10_000.0
    private const val TRANSFER_FEE_PERCENT = 1.0
    private const val MIN_WITHDRAW = 100.0
    private const val MIN_CHARGE = 10_000

    /** By authority, in the order started. */
    private val payments = linkedMapOf<String, Payment>()
    private val packs = linkedMapOf<String, JsonObject>()
    private val giftCodes = mutableMapOf<String, GiftCode>()
    private val withdrawals = mutableListOf<Withdrawal>()

    override fun reset(seed: JsonObject) {
        payments.clear(); packs.clear(); giftCodes.clear(); withdrawals.clear()
        seed.getAsJsonArray("token_packs").forEach { packs[it.asJsonObject["id"].asString] = it.asJsonObject }
        seed.getAsJsonArray("gift_codes").map { it.asJsonObject }.forEach {
            giftCodes[it["code"].asString] = GiftCode(it["ars"].asDouble, it["max_uses"].asInt)
        }
    }

    fun lastAuthority(): String? = payments.keys.lastOrNull()

    /** The gateway's word that [authority] was paid, which only a test gives: applies what was bought. */
    fun markPaid(authority: String): Boolean {
        val p = payments[authority]?.takeIf { !it.paid } ?: return false
        p.paid = true
        val u = Store.users.getValue(p.userId)
        when (p.fields["type"]) {
            "plan" -> {
                val plan = Store.plans.getValue(p.fields.getValue("plan_slug"))
                val now = System.currentTimeMillis() / 1000
                // The same plan bought again runs on from its current end.
                val from = if (Store.planOf(u).slug == plan.slug) maxOf(now, u.planExpiresAt ?: now) else now
                u.planSlug = plan.slug
                u.planExpiresAt = from + plan.duration * 86_400L
                u.ars += plan.arsBonus
            }
            "token_pack" -> u.ars += packs.getValue(p.fields.getValue("pack_id"))["tokens"].asDouble
            "wallet" -> u.wallet += p.amount
            "listing_addons" -> MyListingsArea.applyAddons(p.fields)
        }
        return true
    }

    /** A user's public wallet id: W and six digits, one per user id (7919 is prime to 10^6). */
    fun walletUid(u: User) = "W%06d".format(u.id * 7919L % 1_000_000)

    private fun userByUid(uid: String?) =
        latinDigits(uid.orEmpty().trim()).uppercase().let { id -> Store.users.values.firstOrNull { walletUid(it) == id } }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.num(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.let { latinDigits(it).toDoubleOrNull() } ?: 0.0

    private fun tokens(d: Double) = persianDigits(if (d % 1.0 == 0.0) "%,d".format(d.toLong()) else "%,.2f".format(d))

    override fun routes(r: Routes) {
        r.get(V1 + "account/summary") {
            val u = user()
            val plan = Store.planOf(u)
            val mine = Store.properties.values.filter { it.authorId == u.id }
            ok(null, "wallet_balance" to u.wallet, "ars_balance" to u.ars, "ars_token_name" to Store.TOKEN_NAME,
                "plan_slug" to plan.slug, "plan_name" to plan.name,
                "plan_expires_at" to u.planExpiresAt.takeIf { plan.slug != "free" },
                "properties_limit" to plan.properties, "properties_used" to mine.size,
                "featured_limit" to plan.featured, "featured_used" to mine.count { it.featured },
                "bump_limit" to plan.bump, "bump_used" to mine.count { it.bumped }, "account_type" to "personal")
        }

        r.get(V1 + "plans") {
            ok(null, "plans" to Store.plans.values.map {
                mapOf("slug" to it.slug, "name" to it.name, "price" to it.price, "properties" to it.properties,
                    "featured" to it.featured, "bump" to it.bump, "sketches" to it.sketches,
                    "aerial_photos" to it.aerialPhotos, "ars_bonus" to it.arsBonus, "duration" to it.duration)
            })
        }

        r.get(V1 + "token-packs") { ok(null, "packs" to packs.values.toList()) }

        r.post(V1 + "payment/start") {
            val u = user()
            val f = form()
            val amount = when (f["type"]) {
                "plan" -> Store.plans[f["plan_slug"]]?.price?.takeIf { it > 0 } ?: return@post fail("پلن انتخاب‌شده معتبر نیست.")
                "token_pack" -> packs[f["pack_id"]]?.get("price")?.asInt ?: return@post fail("بسته‌ی توکن انتخاب‌شده معتبر نیست.")
                "wallet" -> f["amount"]?.toIntOrNull()?.takeIf { it >= MIN_CHARGE }
                    ?: return@post fail("حداقل مبلغ شارژ ${persianDigits("%,d".format(MIN_CHARGE))} تومان است.")
                "listing_addons" -> MyListingsArea.addonPrice(u, f) ?: return@post fail("افزونه‌های انتخاب‌شده معتبر نیست.")
                else -> return@post fail("این نوع پرداخت پشتیبانی نمی‌شود.")
            }
            val authority = "A" + Store.randomHex(16)
            payments[authority] = Payment(u.id, f, amount)
            ok(null, "redirect_url" to "$baseUrl/gateway/$authority", "authority" to authority, "amount" to amount)
        }

        r.get(V1 + "payment/check") {
            val u = user()
            val p = payments[query["authority"]]?.takeIf { it.userId == u.id } ?: return@get fail("پرداخت پیدا نشد.")
            ok(null, "status" to if (p.paid) "success" else "pending", "is_final" to p.paid)
        }

        // The gateway's stand-in page, which the app opens in a browser: no money can be paid here.
        r.get("gateway/{authority}") {
            Reply(200, ("<html><body dir=\"rtl\"><p>درگاه پرداخت در این نسخه در دسترس نیست و پرداختی انجام نمی‌شود." +
                "</p></body></html>").toByteArray(), "text/html; charset=UTF-8")
        }

        r.post(V1 + "gift-code/redeem") {
            val u = user()
            val g = giftCodes[json().str("code")?.trim()?.uppercase()] ?: return@post fail("کد هدیه معتبر نیست.")
            when {
                u.id in g.usedBy -> fail("این کد هدیه را قبلاً فعال کرده‌اید.")
                g.usedBy.size >= g.maxUses -> fail("ظرفیت استفاده از این کد هدیه تمام شده است.")
                else -> {
                    g.usedBy += u.id
                    u.ars += g.ars
                    ok("${tokens(g.ars)} توکن ${Store.TOKEN_NAME} به کیف پول شما اضافه شد.", "new_ars" to u.ars)
                }
            }
        }

        r.get(V1 + "wallet/transfer-info") {
            val u = user()
            ok(null, "wallet_uid" to walletUid(u), "ars_balance" to u.ars, "min_amount" to MIN_TRANSFER,
                "max_amount" to MAX_TRANSFER, "fee_percent" to TRANSFER_FEE_PERCENT)
        }

        r.post(V1 + "wallet/lookup-uid") {
            val u = user()
            val other = userByUid(json().str("uid")) ?: return@post fail("کاربری با این کد یافت نشد.")
            if (other.id == u.id) return@post fail("این کد کاربری خودتان است.")
            ok(null, "name" to other.displayName.ifEmpty { other.phone.take(4) + "***" + other.phone.takeLast(4) })
        }

        r.post(V1 + "wallet/transfer") {
            val u = user()
            val body = json()
            val to = userByUid(body.str("recipient_uid")) ?: return@post fail("کاربری با این کد یافت نشد.")
            val amount = body.num("amount")
            val fee = amount * TRANSFER_FEE_PERCENT / 100
            when {
                to.id == u.id -> fail("انتقال به کیف پول خودتان ممکن نیست.")
                amount < MIN_TRANSFER || amount > MAX_TRANSFER ->
                    fail("مبلغ انتقال باید بین ${tokens(MIN_TRANSFER)} و ${tokens(MAX_TRANSFER)} توکن باشد.")
                amount + fee > u.ars -> fail("موجودی کافی نیست: با کارمزد ${tokens(amount + fee)} توکن لازم است.")
                else -> {
                    u.ars -= amount + fee
                    to.ars += amount
                    ok("${tokens(amount)} توکن به ${to.displayName.ifEmpty { walletUid(to) }} منتقل شد.", "new_ars" to u.ars)
                }
            }
        }

        r.get(V1 + "wallet/withdraw-info") {
            val u = user()
            ok(null, "enabled" to true, "ars_balance" to u.ars, "min_amount" to MIN_WITHDRAW)
        }

        r.post(V1 + "wallet/withdraw") {
            val u = user()
            val body = json()
            val amount = body.num("amount")
            val iban = latinDigits(body.str("iban").orEmpty()).replace(" ", "").uppercase().let { if (it.startsWith("IR")) it else "IR$it" }
            val name = body.str("full_name")?.trim().orEmpty()
            when {
                !iban.matches(Regex("IR\\d{24}")) -> fail("شماره شبا باید IR و ۲۴ رقم باشد.")
                name.isEmpty() -> fail("نام صاحب حساب را وارد کنید.")
                amount < MIN_WITHDRAW -> fail("حداقل مبلغ برداشت ${tokens(MIN_WITHDRAW)} توکن است.")
                amount > u.ars -> fail("موجودی کافی نیست.")
                else -> {
                    u.ars -= amount
                    val w = Withdrawal(Store.newId(), u.id, amount, iban, name)
                    withdrawals += w
                    ok("درخواست برداشت ثبت شد و پس از بررسی به حساب شما واریز می‌شود.", "new_ars" to u.ars, "request_id" to w.id)
                }
            }
        }

        r.get(V1 + "wallet/withdraw-requests") {
            val u = user()
            ok(null, "requests" to withdrawals.filter { it.userId == u.id }.asReversed().map {
                mapOf("id" to it.id, "amount" to it.amount, "iban" to it.iban, "full_name" to it.fullName,
                    "status" to "pending", "status_label" to "در انتظار بررسی", "created_at" to mysqlTime(it.createdAt))
            })
        }
    }
}

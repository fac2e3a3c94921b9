// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// a plan's quota of registrations, whose overflow may be paid with tokens on the terms of an
// area's settings. The sketch and the aerial photos share it.
package stubs

import com.google.gson.JsonObject

/** [used] counts the registrations that took the plan's quota (those paid with tokens don't count). */
class TokenQuota(private val settings: () -> JsonObject, private val limit: (Plan) -> Int, private val used: (User) -> Int) {
    private val tokenCost get() = settings()["token_cost"]?.asDouble ?: 0.0
    private val tokenPurchaseEnabled get() = settings()["token_purchase_enabled"]?.asBoolean ?: false
    private val freeForAll get() = settings()["free_for_all"]?.asBoolean ?: false

    fun of(u: User) = mapOf("used" to used(u), "limit" to limit(Store.planOf(u)), "freeForAll" to freeForAll)

    fun allowed(u: User) = freeForAll || used(u) < limit(Store.planOf(u))

    /** The token terms that an access check and a 402 reply share. */
    fun terms(call: Call, u: User) = arrayOf<Pair<String, Any?>>(
        "quota" to of(u),
        "tokenPurchaseEnabled" to tokenPurchaseEnabled,
        "tokenCost" to tokenCost,
        "tokenBalance" to u.ars,
        "canPayWithTokens" to (tokenPurchaseEnabled && u.ars >= tokenCost),
        "walletUrl" to "${call.baseUrl}/wallet/",
        "tokenName" to (settings()["token_name"]?.asString ?: "ARS"),
    )

    /** Whether a registration is paid with tokens (taking them), or null when neither the quota nor the tokens allow it. */
    fun pay(u: User, payWithTokens: Boolean): Boolean? = when {
        allowed(u) -> false
        payWithTokens && tokenPurchaseEnabled && u.ars >= tokenCost -> { u.ars -= tokenCost; true }
        else -> null
    }
}

package com.welrenia.sahandafzar.ui.payment

/**
 * Bazaar product ↔ purchase semantics. Maps a purchase site's fields (the
 * extras each checkout builds) to the IAP step(s) to buy; product ids come from
 * the catalog ([StoreCatalog]).
 */
object StoreProducts {

    /** Wallet top-up amounts from the catalog. */
    val walletAmounts: List<Int> get() = StoreCatalog.walletAmounts.value

    /** Fallback used when the catalog has no wallet amounts. */
    val defaultWalletAmounts = listOf(50_000, 100_000, 200_000, 500_000, 1_000_000)

    /**
     * Missing, empty or whitespace-only values become null; otherwise the trimmed value is
     * returned.
     */
    private fun Map<String, String>.clean(key: String): String? = this[key]?.trim().orEmpty().ifEmpty { null }

    /**
     * Purchase fields → IAP steps, or null if the fields don't describe a
     * purchasable product. Product ids come from the catalog.
     */
    fun stepsFor(fields: Map<String, String>): List<StoreProductStep>? = when (fields.clean("type")) {
        "wallet" -> {
            // A non-numeric amount gives null, so no step is produced.
            val amount = fields.clean("amount")?.toIntOrNull()
            // The amount must equal a catalog amount exactly: 75000 against the defaults yields
            // null.
            amount?.takeIf { it in walletAmounts }?.let {
                listOf(StoreProductStep(StoreCatalog.productId("wallet", it.toString())))
            }
        }
        "plan" -> fields.clean("plan_slug")?.let {
            listOf(StoreProductStep(StoreCatalog.productId("plan", it)))
        }
        "token_pack" -> fields.clean("pack_id")?.let {
            listOf(StoreProductStep(StoreCatalog.productId("token", it)))
        }
        "featured" -> {
            // Zero or negative days reject the whole purchase, as does a missing post_id.
            val days = fields.clean("days")?.toIntOrNull()?.takeIf { it > 0 }
            val postId = fields.clean("post_id")
            if (days != null && postId != null) listOf(
                StoreProductStep(
                    StoreCatalog.productId("featured", days.toString()),
                    mapOf("post_id" to postId),
                )
            ) else null
        }
        "listing_addons" -> {
            // Without post_id the purchase is rejected, even if days are given.
            val postId = fields.clean("post_id") ?: return null
            // Missing or non-numeric day counts become 0, which skips that step.
            val featuredDays = fields.clean("featured_days")?.toIntOrNull() ?: 0
            val bumpDays = fields.clean("bump_days")?.toIntOrNull() ?: 0
            val extra = mapOf("post_id" to postId)
            // Featured comes before bump. If both counts are 0 or less, the empty list becomes
            // null.
            buildList {
                if (featuredDays > 0) {
                    add(
                        StoreProductStep(
                            StoreCatalog.productId("featured", featuredDays.toString()),
                            extra,
                        )
                    )
                }
                if (bumpDays > 0) {
                    add(
                        StoreProductStep(
                            StoreCatalog.productId("bump", bumpDays.toString()),
                            extra,
                        )
                    )
                }
            }.ifEmpty { null }
        }
        else -> null
    }
}

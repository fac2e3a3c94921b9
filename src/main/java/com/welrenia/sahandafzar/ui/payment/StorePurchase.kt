package com.welrenia.sahandafzar.ui.payment

/**
 * One-shot trigger for a Bazaar in-app purchase, handled by [StorePurchaseHost].
 * [fields] are the API purchase params (e.g. `{type=wallet, amount=100000}`);
 * [StoreProducts] maps them to product ids. [id] makes each trigger distinct.
 */
data class StorePurchase(
    val fields: Map<String, String>,
    val id: Long = System.nanoTime(),
)

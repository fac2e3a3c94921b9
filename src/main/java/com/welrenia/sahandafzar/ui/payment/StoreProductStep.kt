package com.welrenia.sahandafzar.ui.payment

/** One IAP step of a Bazaar purchase: the product id + its API purchase fields. */
data class StoreProductStep(
    val productId: String,
    val extra: Map<String, String> = emptyMap(),
)

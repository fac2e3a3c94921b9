/*
 * Reports whether a sketch tool may be used, along with its quota, token cost, balance and wallet
 * link.
 */
package com.welrenia.sahandafzar.data.model

/**
 * Without SerializedName annotations, the JSON keys must match these camelCase property names.
 */
data class SketchAccessResponse(
    val success: Boolean = false,
    val allowed: Boolean = false,
    val quota: ToolQuota? = null,
    val tokenPurchaseEnabled: Boolean = false,
    val tokenCost: Double = 0.0,
    val tokenBalance: Double = 0.0,
    val canPayWithTokens: Boolean = false,
    val walletUrl: String? = null,
    val tokenName: String? = null,
    val message: String? = null
)

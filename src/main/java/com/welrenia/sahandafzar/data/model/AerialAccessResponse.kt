/*
 * Reply telling whether an aerial request is allowed, with quota and token-payment details.
 */
package com.welrenia.sahandafzar.data.model

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class AerialAccessResponse(
    val success: Boolean = false,
    val allowed: Boolean = false,
    val quota: ToolQuota? = null,
    val tokenPurchaseEnabled: Boolean = false,
    val tokenCost: Double = 0.0,
    val tokenBalance: Double = 0.0,
    val canPayWithTokens: Boolean = false,
    val walletUrl: String? = null,
    val tokenName: String? = null,
    val message: String? = null,
)

/*
 * Holds the result of a registration call: status flags, an optional share token and quota, and
 * token cost, balance and wallet details.
 */
package com.welrenia.sahandafzar.data.model

data class AerialRegisterResponse(
    val success: Boolean = false,
    val alreadyRegistered: Boolean = false,
    val paidWithTokens: Boolean = false,
    val shareToken: String? = null,
    val quota: ToolQuota? = null,
    val message: String? = null,
    val tokenCost: Double = 0.0,
    val tokenBalance: Double = 0.0,
    val canPayWithTokens: Boolean = false,
    val walletUrl: String? = null
)

/*
 * Holds one registration result, with token pricing, balance and wallet details alongside the code
 * and verify link.
 */
package com.welrenia.sahandafzar.data.model

/**
 * Every parameter has a default, so the class can be built with no arguments and unset fields read
 * as false, null or zero.
 */
data class SketchRegisterResponse(
    val success: Boolean = false,
    val code: String? = null,
    val verifyUrl: String? = null,
    val paidWithTokens: Boolean = false,
    val quota: ToolQuota? = null,
    val message: String? = null,
    val tokenCost: Double = 0.0,
    val tokenBalance: Double = 0.0,
    val canPayWithTokens: Boolean = false,
    val walletUrl: String? = null,
)

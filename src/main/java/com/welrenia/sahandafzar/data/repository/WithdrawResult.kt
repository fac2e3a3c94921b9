/*
 * Holds a successful withdrawal's message, new balance and optional request id.
 */
package com.welrenia.sahandafzar.data.repository

data class WithdrawResult(
    val message: String,
    val newArs: Double,
    val requestId: Int?
)

package com.welrenia.sahandafzar.data.repository

/**
 * Result of starting a payment: the app opens [redirectUrl]; [authority]
 * identifies the payment.
 */
data class PaymentStartResult(
    val redirectUrl: String,
    val authority: String,
    val amount: Int,
)

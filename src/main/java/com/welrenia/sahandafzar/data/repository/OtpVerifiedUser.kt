package com.welrenia.sahandafzar.data.repository

/**
 * Outcome of a successful OTP verification.
 */
data class OtpVerifiedUser(
    val token: String,
    val displayName: String,
    val phone: String,
    val avatarUrl: String? = null,
)

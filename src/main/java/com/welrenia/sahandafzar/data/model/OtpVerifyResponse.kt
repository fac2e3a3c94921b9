package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of verify-otp. Success also needs a non-blank token; the profile fields may be
 * absent.
 */
data class OtpVerifyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("avatar_url") val avatarUrl: String?,
)

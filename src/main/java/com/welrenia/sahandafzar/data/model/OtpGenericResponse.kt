package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of request-otp and register-token; only success and message are read.
 */
data class OtpGenericResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
)

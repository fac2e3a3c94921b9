package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of auth/request-otp.
 */
data class OtpRequestBody(
    @SerializedName("phone") val phone: String,
)

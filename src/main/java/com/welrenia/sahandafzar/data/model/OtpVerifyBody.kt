package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of auth/verify-otp; deviceName names the session in the device list.
 */
data class OtpVerifyBody(
    @SerializedName("phone") val phone: String,
    @SerializedName("otp") val otp: String,
    @SerializedName("device_name") val deviceName: String,
)

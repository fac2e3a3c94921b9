/*
 * Holds a payment-start reply read by Gson; every field except success is nullable, so absent keys
 * come back as null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PaymentStartResponse(
    @SerializedName("success")      val success: Boolean,
    @SerializedName("message")      val message: String?,
    @SerializedName("redirect_url") val redirectUrl: String?,
    @SerializedName("authority")    val authority: String?,
    @SerializedName("amount")       val amount: Int?,
)

/*
 * Gson maps a gift code redeem reply, where new_ars arrives as a nullable Double.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class GiftCodeRedeemResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("new_ars") val newArs: Double?
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * newArs is the balance after the hold; requestId may be null.
 */
data class WithdrawResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("new_ars") val newArs: Double?,
    @SerializedName("request_id") val requestId: Int?,
)

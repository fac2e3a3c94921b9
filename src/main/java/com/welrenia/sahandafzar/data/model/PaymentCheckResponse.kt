package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Payment status; a null isFinal counts as still pending.
 */
data class PaymentCheckResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("status") val status: String?,
    @SerializedName("is_final") val isFinal: Boolean?,
)

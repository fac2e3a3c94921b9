package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * slots are free "HH:mm" times on the asked day.
 */
data class VisitSlotsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("slots") val slots: List<String>?,
)

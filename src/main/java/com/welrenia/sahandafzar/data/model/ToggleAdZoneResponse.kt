package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * status is the zone's new status; null counts as a failure.
 */
data class ToggleAdZoneResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: String?,
)

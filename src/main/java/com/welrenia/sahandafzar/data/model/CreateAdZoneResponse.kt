package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null zone counts as a failure.
 */
data class CreateAdZoneResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("zone") val zone: AdZone?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * steps is read without a null check once it is known to be non-empty.
 */
data class RoadmapResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("steps") val steps: List<RoadmapStep>,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * status is done, active or anything else for a planned step.
 */
data class RoadmapStep(
    @SerializedName("status") val status: String?,
    @SerializedName("status_label") val statusLabel: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("desc") val desc: String?,
)

/*
 * Carries ad network cost limits, the publisher's percent share and AI usage caps, which Gson
 * decodes from a reply's settings object.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-nullable, and the percent and limit values are whole Ints.
 */
data class AdNetworkSettings(
    @SerializedName("default_cpc") val defaultCpc: Double,
    @SerializedName("min_cpc") val minCpc: Double,
    @SerializedName("max_cpc") val maxCpc: Double,
    @SerializedName("publisher_share_percent") val publisherSharePercent: Int,
    @SerializedName("ai_enabled") val aiEnabled: Boolean,
    @SerializedName("ai_daily_limit") val aiDailyLimit: Int
)

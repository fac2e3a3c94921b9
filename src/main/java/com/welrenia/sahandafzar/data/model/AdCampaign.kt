package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ad campaign settings and spending of a property.
 */
data class AdCampaign(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("cpc") val cpc: Double,
    @SerializedName("budget") val budget: Double,
    @SerializedName("spent") val spent: Double,
    @SerializedName("status") val status: String,
    @SerializedName("status_label") val statusLabel: String?,
    @SerializedName("ad_title") val adTitle: String?,
    @SerializedName("ad_desc") val adDesc: String?,
    @SerializedName("banner_url") val bannerUrl: String?
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * cpc and budget are in tokens.
 */
data class SaveAdCampaignBody(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("cpc") val cpc: Double,
    @SerializedName("budget") val budget: Double,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null campaign counts as a failure.
 */
data class SaveAdCampaignResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("campaign") val campaign: AdCampaign?,
)

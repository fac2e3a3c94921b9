package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Per-property campaign row; campaign may be null.
 */
data class AdCampaignItem(
    @SerializedName("property_id") val propertyId: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("campaign") val campaign: AdCampaign?
)

/*
 * Gson maps an ad network JSON reply into this class, and the other model classes in this package
 * supply its nested settings, earnings, campaign, zone and click log values.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only success is non-nullable, so a reply may omit any other field and it arrives as null.
 */
data class AdNetworkResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("token_name") val tokenName: String?,
    @SerializedName("settings") val settings: AdNetworkSettings?,
    @SerializedName("ai_daily_uses") val aiDailyUses: Int?,
    @SerializedName("campaigns") val campaigns: List<AdCampaignItem>?,
    @SerializedName("zones") val zones: List<AdZone>?,
    @SerializedName("max_zones") val maxZones: Int?,
    @SerializedName("earnings") val earnings: AdEarningsSummary?,
    @SerializedName("click_log") val clickLog: List<AdClickLogItem>?
)

/*
 * Gson decodes referral totals: a count, the total earned, and an optional list of ReferralLogItem
 * entries.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralStats(
    @SerializedName("count") val count: Int,
    @SerializedName("total_earned") val totalEarned: Double,
    @SerializedName("log") val log: List<ReferralLogItem>?,
)

/*
 * One entry in a referral log, filled by Gson; any of its fields may be null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralLogItem(
    @SerializedName("name") val name: String?,
    @SerializedName("bonus") val bonus: Double?,
    @SerializedName("date") val date: String?,
    @SerializedName("status") val status: String?,
)

/*
 * JSON body for claiming a referral at install, with the code, its source, three Long timestamps
 * and a device hash, none of which may be null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralClaimInstallBody(
    @SerializedName("code") val code: String,
    @SerializedName("source") val source: String,
    @SerializedName("click_ts") val clickTimestampMs: Long,
    @SerializedName("install_begin_ts") val installBeginTimestampMs: Long,
    @SerializedName("first_install_ts") val firstInstallTimestampMs: Long,
    @SerializedName("device_hash") val deviceHash: String,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null enabled counts as withdrawals switched off.
 */
data class WithdrawInfoResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("enabled") val enabled: Boolean?,
)

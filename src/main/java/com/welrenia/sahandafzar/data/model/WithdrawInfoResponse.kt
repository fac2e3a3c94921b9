package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null enabled counts as withdrawals switched off; the amounts are in tokens.
 */
data class WithdrawInfoResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("ars_balance") val arsBalance: Double?,
    @SerializedName("min_amount") val minAmount: Double?,
)

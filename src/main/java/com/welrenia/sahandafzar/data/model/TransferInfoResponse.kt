package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The caller's wallet id and the transfer limits; the amounts are in tokens.
 */
data class TransferInfoResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("wallet_uid") val walletUid: String?,
    @SerializedName("ars_balance") val arsBalance: Double?,
    @SerializedName("min_amount") val minAmount: Double?,
    @SerializedName("max_amount") val maxAmount: Double?,
    @SerializedName("fee_percent") val feePercent: Double?,
)

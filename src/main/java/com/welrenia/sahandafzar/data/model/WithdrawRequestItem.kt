package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One earlier withdrawal request: its amount in tokens, the IBAN, its state and when it was made.
 */
data class WithdrawRequestItem(
    @SerializedName("id") val id: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("iban") val iban: String?,
    @SerializedName("status_label") val statusLabel: String?,
    @SerializedName("created_at") val createdAt: String?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing requests list stays null.
 */
data class WithdrawHistoryResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("requests") val requests: List<WithdrawRequestItem>?,
)

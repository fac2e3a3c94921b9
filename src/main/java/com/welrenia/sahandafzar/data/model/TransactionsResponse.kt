package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of the transactions list; nothing reads more than success.
 */
data class TransactionsResponse(
    @SerializedName("success") val success: Boolean,
)

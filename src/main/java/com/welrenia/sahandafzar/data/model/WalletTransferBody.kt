package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A token transfer; note may be null.
 */
data class WalletTransferBody(
    @SerializedName("recipient_uid") val recipientUid: String,
    @SerializedName("amount") val amount: Double,
    @SerializedName("note") val note: String?,
)

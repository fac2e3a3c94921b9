package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * newArs is the sender's balance after the transfer.
 */
data class WalletTransferResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("new_ars") val newArs: Double?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * name is the owner of the looked-up wallet id, null when none matches.
 */
data class WalletLookupUidResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("name") val name: String?,
    @SerializedName("message") val message: String?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The wallet id to look up.
 */
data class WalletLookupUidBody(
    @SerializedName("uid") val uid: String,
)

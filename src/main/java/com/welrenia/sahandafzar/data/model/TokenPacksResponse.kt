package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing packs list stays null.
 */
data class TokenPacksResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("packs") val packs: List<TokenPack>?,
)

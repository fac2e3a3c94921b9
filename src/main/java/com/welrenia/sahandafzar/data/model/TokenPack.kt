package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A token pack on sale; price is in toman, tokens the ARS tokens it gives.
 */
data class TokenPack(
    @SerializedName("id") val id: String,
    @SerializedName("price") val price: Int,
    @SerializedName("tokens") val tokens: Double,
)

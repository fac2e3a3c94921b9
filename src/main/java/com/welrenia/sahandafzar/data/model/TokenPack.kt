package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A token pack on sale; price is in toman.
 */
data class TokenPack(
    @SerializedName("id") val id: String,
    @SerializedName("price") val price: Int,
)

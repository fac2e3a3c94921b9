package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One suggested property, with what its result card shows and why it matched.
 */
data class AiSuggestItem(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("price_formatted") val priceFormatted: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("area") val area: String? = null,
    @SerializedName("reason") val reason: String? = null,
)

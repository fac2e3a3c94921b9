/*
 * Gson maps a favorites reply: a success flag, an optional property id list and an optional
 * message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class FavoritesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("property_ids") val propertyIds: List<Int>?,
    @SerializedName("message") val message: String?
)

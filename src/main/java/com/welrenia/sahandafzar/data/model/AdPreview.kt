/*
 * Describes a property listing preview with its title, text, image, price, place and link, decoded
 * by Gson from snake_case JSON keys.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and price stays a String rather than a number.
 */
data class AdPreview(
    @SerializedName("property_id") val propertyId: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("permalink") val permalink: String?
)

/*
 * Describes one slide with an image, a title, a link and an optional property id and formatted
 * price.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps snake_case JSON keys to these properties, and every field is nullable, so
 * callers must handle absent values.
 */
data class SlideItem(
    @SerializedName("id") val id: Int?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("link_url") val linkUrl: String?,
    @SerializedName("property_id") val propertyId: Int?,
    @SerializedName("price_formatted") val priceFormatted: String?
)

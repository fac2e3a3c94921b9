/*
 * Turns a property post into a map marker, or returns null when the post cannot be placed.
 */
@file:JvmName("MapPointKt")

package com.welrenia.sahandafzar.data.model

import com.welrenia.sahandafzar.ui.common.formatPriceToman

internal fun PropertyPost.toMapPointOrNull(): MapPoint? {
    val d = details ?: return null
    val lat = d.latitude ?: return null
    val lng = d.longitude ?: return null
    // Treats 0.0, 0.0 as unset coordinates, so such posts get no marker.
    if (lat == 0.0 && lng == 0.0) return null
    return MapPoint(
        id = id,
        lat = lat,
        lng = lng,
        title = titleText,
        priceFormatted = formatPriceToman(d.price),
        thumbnailUrl = featuredImageUrl,
    )
}

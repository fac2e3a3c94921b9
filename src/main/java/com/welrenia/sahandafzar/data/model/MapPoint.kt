package com.welrenia.sahandafzar.data.model

/**
 * One marker on the map (from [PropertyPost] with coordinates).
 */
data class MapPoint(
    val id: Int,
    val lat: Double,
    val lng: Double,
    val title: String,
    val priceFormatted: String,
    val thumbnailUrl: String?,
    /** Distance in kilometres, if known. */
    val distanceKm: Double? = null,
)

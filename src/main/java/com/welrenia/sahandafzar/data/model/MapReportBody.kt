/*
 * Gson request body for a map report: its type and message, plus the map's latitude, longitude,
 * zoom and provider.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class MapReportBody(
    @SerializedName("type") val type: String,
    @SerializedName("message") val message: String,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("zoom") val zoom: Double,
    @SerializedName("provider") val provider: String,
)

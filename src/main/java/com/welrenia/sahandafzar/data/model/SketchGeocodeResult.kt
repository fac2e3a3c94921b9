/*
 * One geocoding hit, with latitude, longitude and a display label.
 */
package com.welrenia.sahandafzar.data.model

data class SketchGeocodeResult(
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val label: String = ""
)

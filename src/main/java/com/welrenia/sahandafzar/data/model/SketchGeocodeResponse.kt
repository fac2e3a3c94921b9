/*
 * Geocoding reply in which data stays null, not empty, when the key is absent.
 */
package com.welrenia.sahandafzar.data.model

data class SketchGeocodeResponse(
    val success: Boolean = false,
    val data: List<SketchGeocodeResult>? = null
)

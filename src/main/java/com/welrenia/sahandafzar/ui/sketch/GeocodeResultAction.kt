/*
 * Handles a chosen geocode result by marking the place as found by the user and moving the map
 * focus to the result's latitude and longitude.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

import com.welrenia.sahandafzar.data.model.SketchGeocodeResult

internal class GeocodeResultAction(
    private val userFoundPlace: MutableState<Boolean>,
    private val mapFocus: MutableState<SketchMapFocus?>,
) : (SketchGeocodeResult) -> Unit {
    override fun invoke(it: SketchGeocodeResult) {
        userFoundPlace.value = true
        mapFocus.value = SketchMapFocus(it.lat, it.lon)
    }
}

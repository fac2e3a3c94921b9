/*
 * Takes each camera move as latitude, longitude and zoom and copies them into the shared
 * SketchCamera and the centre state. The zoom state and the found-place flag are written only when
 * they cross their thresholds. Once the flag is true, nothing here resets it.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.ui.map.haversineKm
import kotlin.math.abs

private class CameraChangeAction(
    private val camera: SketchCamera,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val liveZoom: MutableState<Double>,
    private val userFoundPlace: MutableState<Boolean>,
) : (Double, Double, Double) -> Unit {
    override fun invoke(lat: Double, lon: Double, zoom: Double) {
        camera.lat = lat
        camera.lon = lon
        camera.zoom = zoom
        centerState.value = lat to lon
        // The zoom state is written only when zoom moves by more than 0.05, so a move from 15.00
        // to 15.03 leaves liveZoom at 15.00.
        if (abs(zoom - liveZoom.value) > 0.05) liveZoom.value = zoom
        // Moving the map away from the default centre (Tehran) counts as the user having found the place
        if (!userFoundPlace.value &&
            haversineKm(35.6892, 51.389, lat, lon) > 0.05
        ) {
            userFoundPlace.value = true
        }
    }
}

package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import com.welrenia.sahandafzar.ui.map.haversineKm

// camera
internal class CameraChangedLambda(
    private val camera: SketchCamera,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val liveZoom: MutableState<Double>,
    private val userFoundPlace: MutableState<Boolean>,
) : (Double, Double, Double) -> Unit {
    override operator fun invoke(
        lat: Double,
        lon: Double,
        zoom: Double,
    ) {
        // Camera and center always update, even when the zoom change below is too small to store.
        camera.lat = lat
        camera.lon = lon
        camera.zoom = zoom
        centerState.value = lat to lon
        // Only write the live zoom when it changed by more than 0.05, not on every sub-step.
        if (kotlin.math.abs(zoom - liveZoom.value) > 0.05) {
            liveZoom.value = zoom
        }
        // Mark the place as found once the map is clearly (over 0.05 km) away from the default
        // start point, so a stray slip doesn't count.
        if (!userFoundPlace.value &&
            haversineKm(35.6892, 51.389, lat, lon) > 0.05
        ) {
            // Never reset here, so it stays true after the map returns to the start point.
            userFoundPlace.value = true
        }
    }
}

package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import org.osmdroid.util.GeoPoint

/** Lambda adapter that records the camera position reported by the primary OSM map. */
internal class PrimaryOsmCameraListener(
    private val cameraCenter: MutableState<GeoPoint>,
    private val cameraZoom: MutableState<Double>,
    private val userMoved: MutableState<Boolean>,
) : (GeoPoint, Double) -> Unit {
    override fun invoke(point: GeoPoint, zoom: Double) {
        cameraCenter.value = point
        cameraZoom.value = zoom
        // Set on every report; this adapter does not tell gestures apart from other camera
        // changes.
        userMoved.value = true
    }
}

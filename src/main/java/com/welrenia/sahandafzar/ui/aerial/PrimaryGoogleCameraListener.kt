package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import org.osmdroid.util.GeoPoint

/** Lambda adapter that records the camera position reported by the primary Google map. */
private class PrimaryGoogleCameraListener(
    private val cameraCenter: MutableState<GeoPoint?>,
    private val cameraZoom: MutableState<Double?>,
    private val userMoved: MutableState<Boolean>,
) : (LatLng, Float) -> Unit {
    override fun invoke(point: LatLng, zoom: Float) {
        // Converted to osmdroid's GeoPoint so Google and OSM maps share one center state.
        cameraCenter.value = GeoPoint(point.latitude, point.longitude)
        // Widened from Float to match the Double zoom state used for OSM.
        cameraZoom.value = zoom.toDouble()
        userMoved.value = true
    }
}

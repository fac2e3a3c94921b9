/*
 * On dispose, detaches this map view from the controller.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.DisposableEffectResult

import org.osmdroid.views.MapView

class MapViewDisposeEffect(
    private val mapController: SketchMapController,
    private val mapView: MapView?
) : DisposableEffectResult {
    override fun dispose() {
        // Clears only while this same view is attached, so a newer view stays.
        if (mapController.mapView === mapView) {
            mapController.mapView = null
        }
    }
}

/*
 * On dispose, detaches this map from the controller.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.DisposableEffectResult

import com.google.android.gms.maps.GoogleMap

class GoogleMapDisposeEffect(
    private val map: GoogleMap?,
    private val mapController: SketchMapController
) : DisposableEffectResult {
    override fun dispose() {
        // The identity check leaves a newer map in place; a null map changes nothing.
        if (map != null && mapController.googleMap === map) {
            mapController.googleMap = null
        }
    }
}

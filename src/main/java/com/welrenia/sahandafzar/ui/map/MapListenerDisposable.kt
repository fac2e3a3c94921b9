package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.DisposableEffectResult
import org.osmdroid.events.MapListener
import org.osmdroid.views.MapView

/** Removes a registered listener from the map when composition disposes. */
private class MapListenerDisposable(
    private val mapView: MapView,
    private val listener: MapListener,
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts, so the map stops
     * notifying this listener.
     */
    override fun dispose() {
        mapView.removeMapListener(listener)
    }
}

package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

/** Lambda adapter that stores the secondary map view. */
internal class OnSecondaryMapViewReady(
    private val secondaryMapView: MutableState<MapView?>,
) : (MapView) -> Unit {
    override fun invoke(view: MapView) {
        // Kept in its own state, separate from the primary view; each call overwrites it.
        secondaryMapView.value = view
    }
}

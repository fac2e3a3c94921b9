package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

/** Lambda adapter that stores the primary map view. */
internal class OnPrimaryMapViewReady(
    private val primaryMapView: MutableState<MapView?>,
) : (MapView) -> Unit {
    override fun invoke(view: MapView) {
        // Stored in state so readers recompose once the view exists.
        primaryMapView.value = view
    }
}

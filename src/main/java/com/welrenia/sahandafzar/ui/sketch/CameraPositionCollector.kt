/*
 * Forwards each emitted camera position: its target is stored in Compose state, then passed with
 * zoom to whichever callback the state currently holds.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.google.android.gms.maps.model.CameraPosition

import kotlinx.coroutines.flow.FlowCollector

private class CameraPositionCollector(
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val centerCallback: State<(Double, Double, Double) -> Unit>,
    private val zoomOffset: Double
) : FlowCollector<CameraPosition> {
    override suspend fun emit(position: CameraPosition) {
        centerState.value = position.target.latitude to position.target.longitude
        // Adds zoomOffset, so camera zoom 14 with offset 1.0 reports 15.
        centerCallback.value(position.target.latitude, position.target.longitude, position.zoom + zoomOffset)
    }
}

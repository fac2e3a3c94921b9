/*
 * Binds the eleven inputs of addNeighborPointAtCenter into a callback that takes no arguments and
 * returns nothing. Snap flags, movingId and liveZoom go through as shared MutableState holders, so
 * the callee sees their current values whenever it runs. step and screenDensity are fixed, so a
 * changed step needs a new instance.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class AddNeighborPointAtCenterLambda(
    private val mapController: SketchMapController,
    private val viewModel: PropertySketchViewModel,
    private val haptics: HapticFeedback,
    private val snapSuppressed: MutableState<Boolean>,
    private val step: SketchStep,
    private val screenDensity: Float,
    private val snapEnabled: MutableState<Boolean>,
    private val movingId: MutableState<String?>,
    private val liveZoom: MutableState<Double>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override operator fun invoke() {
        addNeighborPointAtCenter(
            mapController,
            viewModel,
            haptics,
            snapSuppressed,
            step,
            screenDensity,
            snapEnabled,
            movingId,
            liveZoom,
            scope,
            snackbarHostState,
        )
    }
}

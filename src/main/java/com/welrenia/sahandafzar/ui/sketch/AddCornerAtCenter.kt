/*
 * Wraps addCornerAtCenter in a zero-argument function object that keeps its eleven inputs and
 * passes them in the same order on every call. The step and screenDensity are fixed when the
 * object is built, while the MutableState holders let the callee see current values such as
 * liveZoom and movingId at call time.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class AddCornerAtCenter(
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
        addCornerAtCenter(
            mapController, viewModel, haptics, snapSuppressed, step, screenDensity,
            snapEnabled, movingId, liveZoom, scope, snackbarHostState,
        )
    }
}

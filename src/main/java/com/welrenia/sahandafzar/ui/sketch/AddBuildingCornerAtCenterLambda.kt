/*
 * Packages the eleven inputs of addBuildingCornerAtCenter into a no-argument function object, so
 * the screen can hold one callback and run the add with a single call. Each MutableState is passed
 * as the holder itself, so the callee reads values current at call time. step and screenDensity
 * are plain values, fixed when the object is built.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class AddBuildingCornerAtCenterLambda(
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
        addBuildingCornerAtCenter(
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

/*
 * Wraps confirmMove in a zero-argument function object that keeps its nine inputs and forwards
 * them in order on each call. Because movingId, snapSuppressed, snapEnabled and liveZoom are
 * MutableState holders, the callee reads and may write their live values rather than copies taken
 * at construction.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

internal class ConfirmMove(
    private val mapController: SketchMapController,
    private val viewModel: PropertySketchViewModel,
    private val haptics: HapticFeedback,
    private val movingId: MutableState<String?>,
    private val snapSuppressed: MutableState<Boolean>,
    private val step: SketchStep,
    private val screenDensity: Float,
    private val snapEnabled: MutableState<Boolean>,
    private val liveZoom: MutableState<Double>,
) : () -> Unit {
    override operator fun invoke() {
        confirmMove(
            mapController, viewModel, haptics, movingId, snapSuppressed,
            step, screenDensity, snapEnabled, liveZoom,
        )
    }
}

/*
 * Holds nine inputs and, when invoked, hands them to confirmMove, which receives shared holders
 * such as movingId and liveZoom rather than their current values. step and screenDensity are plain
 * values set at construction, so a new instance is needed to change either one.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

internal class ConfirmMoveNeighborLambda(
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
            mapController,
            viewModel,
            haptics,
            movingId,
            snapSuppressed,
            step,
            screenDensity,
            snapEnabled,
            liveZoom,
        )
    }
}

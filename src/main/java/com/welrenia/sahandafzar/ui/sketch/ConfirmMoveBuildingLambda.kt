/*
 * Binds nine inputs into a no-argument callback that calls confirmMove with them in constructor
 * order. movingId and the other MutableState holders are passed by reference, so confirmMove can
 * read or change them. step and screenDensity stay as they were when the object was created.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

internal class ConfirmMoveBuildingLambda(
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

/*
 * Zero-argument action that sends goToStep the shared states and SketchStep.BUILDING's ordinal as
 * the target step index.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GoToBuilding(
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override operator fun invoke() {
        // The index follows SketchStep's declaration order, so reordering its constants changes
        // where this goes.
        goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.BUILDING.ordinal)
    }
}

/*
 * Wraps goToStep as a no-argument callback for the BUILDING step. It passes that step's ordinal
 * together with the view model, step index, scope, snackbar host, moving id and fit nonce it
 * captured.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class GoToBuildingStepAction(
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.BUILDING.ordinal)
    }
}

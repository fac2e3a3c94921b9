/*
 * Binds goToStep to the NEIGHBORS ordinal so the caller can use it as a plain callback. The view
 * model, step index, coroutine scope, snackbar host, moving id and fit nonce it holds are passed
 * through as they are.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class GoToNeighborsStepAction(
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.NEIGHBORS.ordinal)
    }
}

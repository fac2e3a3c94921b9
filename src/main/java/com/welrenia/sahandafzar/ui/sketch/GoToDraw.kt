/*
 * Zero-argument action that calls goToStep with the shared states and SketchStep.DRAW's ordinal as
 * the target index.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GoToDraw(
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    override operator fun invoke() {
        // No check on userFoundPlace or zoom happens here, unlike ZoomIfNeededThenDraw, which
        // guards the same move.
        goToStep(viewModel, stepIndex, scope, snackbarHostState, movingId, fitNonce, SketchStep.DRAW.ordinal)
    }
}

/*
 * No-argument callback that runs goToStep with its six captured inputs plus a target index taken
 * from SketchStep.NEIGHBORS.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// neighbors
internal class GoToNeighborsStepLambda(
    private val viewModel: PropertySketchViewModel,
    private val stepIndex: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val fitNonce: MutableState<Long>,
) : () -> Unit {
    /**
     * The target is an enum ordinal that matches the Int kept in stepIndex, so reordering the
     * SketchStep entries changes the index passed here.
     */
    override operator fun invoke() {
        goToStep(
            viewModel,
            stepIndex,
            scope,
            snackbarHostState,
            movingId,
            fitNonce,
            SketchStep.NEIGHBORS.ordinal,
        )
    }
}

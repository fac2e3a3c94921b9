/*
 * Calls finishNeighbor with the view model and the shared editingNeighborId holder, so the callee
 * can change that holder.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class FinishNeighborLambda(
    private val viewModel: PropertySketchViewModel,
    private val editingNeighborId: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        finishNeighbor(viewModel, editingNeighborId)
    }
}

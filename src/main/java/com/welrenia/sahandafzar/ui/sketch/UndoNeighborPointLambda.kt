/*
 * Each call runs undoNeighborPoint on the held view model and does nothing else.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class UndoNeighborPointLambda(
    private val viewModel: PropertySketchViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.undoNeighborPoint()
    }
}

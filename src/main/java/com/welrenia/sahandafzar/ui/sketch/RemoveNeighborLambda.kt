/*
 * Passes each id it receives straight to the view model's removeNeighbor.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class RemoveNeighborLambda(
    private val viewModel: PropertySketchViewModel,
) : (String) -> Unit {
    override operator fun invoke(id: String) {
        viewModel.removeNeighbor(id)
    }
}

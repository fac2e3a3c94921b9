/*
 * Forwards each call to the view model's finishActiveBuilding, with no arguments.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class FinishActiveBuildingLambda(
    private val viewModel: PropertySketchViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.finishActiveBuilding()
    }
}

/*
 * Passes each id it receives to the view model's removeBuilding.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class RemoveBuildingLambda(
    private val viewModel: PropertySketchViewModel,
) : (String) -> Unit {
    override operator fun invoke(id: String) {
        viewModel.removeBuilding(id)
    }
}

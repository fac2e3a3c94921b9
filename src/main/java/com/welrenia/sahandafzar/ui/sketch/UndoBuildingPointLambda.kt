/*
 * Forwards each call to the view model's undoBuildingPoint, with no arguments.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class UndoBuildingPointLambda(
    private val viewModel: PropertySketchViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.undoBuildingPoint()
    }
}

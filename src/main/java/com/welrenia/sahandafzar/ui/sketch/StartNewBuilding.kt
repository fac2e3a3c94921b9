/*
 * Zero-argument action that forwards directly to the view model's startNewBuilding method.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class StartNewBuilding(
    private val viewModel: PropertySketchViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.startNewBuilding()
    }
}

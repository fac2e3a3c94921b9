/*
 * Removes the last point in the view model's list by id; does nothing when the list is empty.
 */
package com.welrenia.sahandafzar.ui.sketch

internal class RemoveLastPoint(
    private val viewModel: PropertySketchViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.points.lastOrNull()?.let { viewModel.removePoint(it.id) }
    }
}

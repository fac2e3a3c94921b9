/*
 * Clears the view model's filters, then hides the filter sheet by setting its shared state to
 * false.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.MutableState

private class ClearFiltersAction(
    private val viewModel: PropertyMapViewModel,
    private val showFilterSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearFilters()
        showFilterSheet.value = false
    }
}

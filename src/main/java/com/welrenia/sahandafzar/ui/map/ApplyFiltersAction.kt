/*
 * Passes the chosen category and price bounds to the view model as given, nulls included, then
 * hides the filter sheet.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.MutableState

private class ApplyFiltersAction(
    private val viewModel: PropertyMapViewModel,
    private val showFilterSheet: MutableState<Boolean>,
) : (Int?, Int?, Int?) -> Unit {
    override fun invoke(categoryId: Int?, minPrice: Int?, maxPrice: Int?) {
        viewModel.applyFilters(categoryId, minPrice, maxPrice)
        showFilterSheet.value = false
    }
}

/*
 * Calls the view model's filter reset, then hides the filter sheet by setting its flag false.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private fun clearFiltersAndClose(viewModel: PropertyListViewModel, showFilterSheet: MutableState<Boolean>) {
    viewModel.clearFilters()
    showFilterSheet.value = false
}

/*
 * Applies the region, area and neighborhood ids to the view model's filters, then hides the filter
 * sheet by setting its flag false.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private fun applyFiltersAndClose(
    viewModel: PropertyListViewModel,
    showFilterSheet: MutableState<Boolean>,
    regionId: Int?,
    areaId: Int?,
    neighborhoodId: Int?
) {
    viewModel.applyFilters(regionId, areaId, neighborhoodId)
    showFilterSheet.value = false
}

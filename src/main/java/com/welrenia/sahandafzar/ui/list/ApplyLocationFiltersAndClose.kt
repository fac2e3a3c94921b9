/*
 * Sends the three location ids to the view model's location filter and hides the picker only when
 * close is true, so callers can keep it open.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private fun applyLocationFiltersAndClose(
    viewModel: PropertyListViewModel,
    showLocationPicker: MutableState<Boolean>,
    regionId: Int?,
    areaId: Int?,
    neighborhoodId: Int?,
    close: Boolean
) {
    viewModel.applyLocationFilters(regionId, areaId, neighborhoodId)
    if (close) showLocationPicker.value = false
}

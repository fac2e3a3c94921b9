/*
 * Callback that asks the view model for locations under the selected city, then opens the location
 * picker by setting its visibility state.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class LoadLocationsAction(
    private val viewModel: PropertyListViewModel,
    private val uiState: State<ListUiState>,
    private val showLocationPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // cityId is read from uiState when the action fires, so the load uses the current filter.
        viewModel.loadLocations(uiState.value.filters.cityId)
        showLocationPicker.value = true
    }
}

/*
 * Function object that reapplies the list filters when a taxonomy term is picked, keeping the
 * current city and province.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.State

import com.welrenia.sahandafzar.data.model.TaxonomyTerm

private class ApplyTermFilter(
    private val viewModel: PropertyListViewModel,
    private val uiState: State<ListUiState>,
) : (TaxonomyTerm?) -> Unit {
    override fun invoke(term: TaxonomyTerm?) {
        // City and province are read from uiState at each call; a null term passes a null term id.
        viewModel.applyFilters(uiState.value.filters.cityId, uiState.value.filters.provinceId, term?.id)
    }
}

package com.welrenia.sahandafzar.ui.savedsearch

import com.welrenia.sahandafzar.data.model.SavedSearch
import com.welrenia.sahandafzar.data.model.TaxonomyTerm

/**
 * Starts loading with empty lists. saving is separate from loading, so saving does not hide
 * the list.
 */
data class SavedSearchUiState(
    val loading: Boolean = true,
    val searches: List<SavedSearch> = emptyList(),
    val error: String? = null,
    val toast: String? = null,
    val provinces: List<TaxonomyTerm> = emptyList(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val showCreate: Boolean = false,
    val createForm: NewSavedSearchForm = NewSavedSearchForm(),
    val saving: Boolean = false
)

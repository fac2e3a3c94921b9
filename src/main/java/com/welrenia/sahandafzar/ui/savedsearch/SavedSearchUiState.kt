package com.welrenia.sahandafzar.ui.savedsearch

import com.welrenia.sahandafzar.data.model.SavedSearch
import com.welrenia.sahandafzar.data.model.TaxonomyTerm

/**
 * Starts loading with empty lists. isSaving is separate from isLoading, so saving does not hide
 * the list.
 */
data class SavedSearchUiState(
    val isLoading: Boolean = true,
    val searches: List<SavedSearch> = emptyList(),
    val error: String? = null,
    val toast: String? = null,
    val provinces: List<TaxonomyTerm> = emptyList(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val showCreateSheet: Boolean = false,
    val createForm: NewSavedSearchForm = NewSavedSearchForm(),
    val isSaving: Boolean = false
)

/*
 * Snapshot of the suggestion screen, holding the form input, the province and city lists, the
 * loading and error flags, and the last summary and items.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import com.welrenia.sahandafzar.data.model.AiSuggestItem
import com.welrenia.sahandafzar.data.model.TaxonomyTerm

data class AiSuggestUiState(
    val form: AiSuggestFormState = AiSuggestFormState(),
    val provinces: List<TaxonomyTerm> = emptyList(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val isLoading: Boolean = false,
    val hasSearchedOnce: Boolean = false,
    val error: String? = null,
    val summary: String? = null,
    val items: List<AiSuggestItem> = emptyList(),
) {
    /**
     * Recomputed on each read, this is empty when no province is chosen or when no city carries
     * that province id.
     */
    val citiesForSelectedProvince: List<TaxonomyTerm>
        get() = form.provinceId?.let { pid -> cities.filter { it.provinceId == pid } }
            ?: emptyList()
}

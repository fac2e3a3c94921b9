package com.welrenia.sahandafzar.ui.area

import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.data.model.TaxonomyTerm

/**
 * Immutable state for the area analysis screen.
 */
data class AreaAnalysisUiState(
    val isLoadingLocations: Boolean = true,
    val provinces: List<TaxonomyTerm> = emptyList(),
    val cities: List<TaxonomyTerm> = emptyList(),
    val selectedProvinceId: Int? = null,
    val selectedCityId: Int? = null,
    val selectedKind: String = "",
    val selectedDeal: String = "",
    val isLoadingStats: Boolean = false,
    val stats: AreaAnalysisResponse? = null,
    val hasSearched: Boolean = false,
)

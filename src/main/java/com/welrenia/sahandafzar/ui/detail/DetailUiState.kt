/*
 * Immutable snapshot of one property view: loading flag, fetched property or error message,
 * related listings and area statistics.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.data.model.PropertyPost

data class DetailUiState(
    val isLoading: Boolean = true,
    val property: PropertyPost? = null,
    val error: String? = null,
    val relatedProperties: List<PropertyPost> = emptyList(),
    val areaStats: AreaAnalysisResponse? = null
)

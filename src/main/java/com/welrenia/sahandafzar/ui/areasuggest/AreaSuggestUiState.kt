/*
 * Holds one immutable snapshot of the area-suggestion screen: budget and area as raw digit
 * strings, the chosen filters, province options, search progress and the latest result or error.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import com.welrenia.sahandafzar.data.model.AreaSuggestItem
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.ui.submit.DealType
import com.welrenia.sahandafzar.ui.submit.PropertyKind

data class AreaSuggestUiState(
    val budget: String = "",
    val area: String = "",
    val dealType: DealType = DealType.SELL,
    val kind: PropertyKind? = null,
    val provinceId: Int? = null,
    val provinces: List<TaxonomyTerm> = emptyList(),
    val isSearching: Boolean = false,
    val hasSearched: Boolean = false,
    val items: List<AreaSuggestItem> = emptyList(),
    val summary: String? = null,
    val error: String? = null,
)

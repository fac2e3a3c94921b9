/*
 * Holds a new saved-search draft, with every choice unset, the budget as free text and the
 * frequency defaulting to instant.
 */
package com.welrenia.sahandafzar.ui.savedsearch

import com.welrenia.sahandafzar.ui.submit.DealType
import com.welrenia.sahandafzar.ui.submit.PropertyKind

data class NewSavedSearchForm(
    val dealType: DealType? = null,
    val kind: PropertyKind? = null,
    val provinceId: Int? = null,
    val cityId: Int? = null,
    val budgetMax: String = "",
    val frequency: String = "instant"
)

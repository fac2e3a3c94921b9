/*
 * Holds the property stats screen state, which starts as loading with no stats and no error.
 */
package com.welrenia.sahandafzar.ui.myproperties

import com.welrenia.sahandafzar.data.model.PropertyStatsResponse

data class PropertyStatsUiState(
    val isLoading: Boolean = true,
    val stats: PropertyStatsResponse? = null,
    val error: String? = null,
)

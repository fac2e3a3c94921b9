/*
 * Holds compare screen state, starting as loading with no properties or error.
 */
package com.welrenia.sahandafzar.ui.compare

import com.welrenia.sahandafzar.data.model.PropertyPost

data class CompareUiState(
    val isLoading: Boolean = true,
    val properties: List<PropertyPost> = emptyList(),
    val error: String? = null,
)

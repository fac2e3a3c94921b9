/*
 * Screen state for the property list: load status, items or error, and the pending delete's id and
 * error.
 */
package com.welrenia.sahandafzar.ui.myproperties

import com.welrenia.sahandafzar.data.model.MyPropertyItem

data class MyPropertiesUiState(
    val isLoading: Boolean = true,
    val items: List<MyPropertyItem> = emptyList(),
    val error: String? = null,
    val deletingId: Int? = null,
    val deleteError: String? = null,
)

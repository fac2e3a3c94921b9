/*
 * Holds favorite ids, their loaded property posts, a loading flag and an optional error; defaults
 * describe an empty, idle state.
 */
package com.welrenia.sahandafzar.ui.favorites

import com.welrenia.sahandafzar.data.model.PropertyPost

data class FavoritesUiState(
    val favoriteIds: Set<Int> = emptySet(),
    val favoriteProperties: List<PropertyPost> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)

/*
 * Draws the filter-list icon with a Persian screen-reader label, tinted gold while filters are
 * active and white otherwise.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.welrenia.sahandafzar.ui.theme.BrandGold

@Composable
private fun FilterIcon(uiState: State<MapUiState>) {
    Icon(
        imageVector = Icons.Default.FilterList,
        contentDescription = "فیلترها",
        tint = if (uiState.value.filters.isActive) BrandGold else Color.White,
    )
}

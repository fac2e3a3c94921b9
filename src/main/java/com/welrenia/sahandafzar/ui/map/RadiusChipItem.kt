/*
 * Draws one radius chip inside a LazyRow item, reading its value by index from the shared options
 * list and reporting taps through onSelect.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** One [FilterChip] per entry — rendered by the LazyRow item factory. */
internal class RadiusChipItem(
    private val items: List<Int>,
    private val selectedRadius: Int,
    private val onSelect: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val km = items[index]
        // The chip shows as selected only when its radius equals selectedRadius.
        FilterChip(
            selected = selectedRadius == km,
            onClick = { onSelect(km) },
            label = { Text(text = "$km km") }
        )
    }
}

/*
 * Renders a filter chip in a lazy list item that marks the Current aerial date as chosen, filled
 * navy with white text when selected, and reports Current through onSelect when tapped.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandNavy

/** The "current" chip in the date selector. */
@Composable
internal fun LazyItemScope.CurrentDateChip(
    selected: AerialDate,
    onSelect: (AerialDate) -> Unit,
) {
    val isCurrentSelected = selected is AerialDate.Current
    // Remembered per onSelect, so recompositions pass the chip the same lambda instance until the
    // callback itself changes.
    val onClick = remember(onSelect) { { onSelect(AerialDate.Current) } }
    FilterChip(
        selected = isCurrentSelected,
        onClick = onClick,
        label = { Text("تصویر امروز") },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = brandNavy,
            selectedLabelColor = Color.White,
        ),
    )
}

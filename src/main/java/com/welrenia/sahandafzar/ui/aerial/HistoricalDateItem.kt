/*
 * Renders the chip for one historical date, read by index from a list of pairs, filled gold when
 * it equals the selection and passing that date to onSelect on tap.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold

/** Chip for one historical date, labelled with how many years ago it was taken. */
@Composable
internal fun LazyItemScope.HistoricalDateItem(
    items: List<Pair<Int, AerialDate.Historical>>,
    selected: AerialDate,
    onSelect: (AerialDate) -> Unit,
    index: Int,
) {
    // index must lie in 0 until items.size or this access throws; the Int is shown in the label.
    val (years, date) = items[index]
    val isSelected = selected == date
    // Keyed on date as well, so when this item gets a different date the lambda is rebuilt instead
    // of reporting the old one.
    val onClick = remember(onSelect, date) { { onSelect(date) } }
    FilterChip(
        selected = isSelected,
        onClick = onClick,
        label = { Text("حدود\u0650 $years سال پیش") },
        colors =
            FilterChipDefaults.filterChipColors(
                selectedContainerColor = brandGold,
                selectedLabelColor = Color.White,
            ),
    )
}

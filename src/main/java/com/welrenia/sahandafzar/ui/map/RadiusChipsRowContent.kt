package com.welrenia.sahandafzar.ui.map

import androidx.compose.foundation.lazy.LazyListScope

/** Fills the LazyRow's content lambda with one item per radius option. */
internal class RadiusChipsRowContent(
    private val selectedRadius: Int,
    private val onSelect: (Int) -> Unit
) {

    operator fun invoke(lazyRowScope: LazyListScope) {
        val items = NEAR_ME_RADII_KM
        // Keys must be unique within the row, so NEAR_ME_RADII_KM must never repeat a radius;
        // otherwise Compose rejects the list.
        lazyRowScope.items(
            count = items.size,
            // Each chip is keyed by its radius value.
            key = { index -> items[index] },
            itemContent = { index -> RadiusChipItem(items, selectedRadius, onSelect)(this, index) }
        )
    }
}

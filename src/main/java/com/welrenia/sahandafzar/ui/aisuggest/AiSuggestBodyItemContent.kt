/*
 * Renders the suggestion at a lazy-list index as a result card with 12 dp top spacing and a click
 * bound to that item.
 */
package com.welrenia.sahandafzar.ui.aisuggest

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.AiSuggestItem

class AiSuggestBodyItemContent(
    private val items: List<AiSuggestItem>,
    private val onPropertyClick: (AiSuggestItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
    ) {
        // Indexes directly, so the lazy list's item count must not exceed items.size or this
        // throws.
        val item = items[index]
        AiSuggestResultCard(
            item,
            onClick = AiSuggestBodyPropertyClick(onPropertyClick, item),
            modifier = Modifier.padding(top = 12.dp),
        )
    }
}

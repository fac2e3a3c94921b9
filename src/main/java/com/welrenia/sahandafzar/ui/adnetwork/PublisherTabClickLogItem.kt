/*
 * Draws the click-log row at a given lazy-list index, using the item at that index and the token
 * name.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welrenia.sahandafzar.data.model.AdClickLogItem

internal class PublisherTabClickLogItem(
    private val items: List<AdClickLogItem>,
    private val tokenName: String,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the list's item count must equal items.size.
        ClickLogRow(items[index], tokenName)
    }
}

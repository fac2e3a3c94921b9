/*
 * Adds one item to a lazy list, whose content is DetailHeader().
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.foundation.lazy.LazyListScope

private data object AddDetailHeaderItem : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { DetailHeader() }
    }
}

/*
 * Fills a lazy list with a summary row, then one card per property from the current UI state. Card
 * clicks pass on the item's id; a delete click only stores that id in the shared pending state,
 * which the confirm and dismiss actions later clear.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.model.MyPropertyItem

internal class MyPropertiesListContent(
    private val uiState: State<MyPropertiesUiState>,
    private val onPropertyClick: (Int) -> Unit,
    private val onEditClick: (Int) -> Unit,
    private val onStatsClick: (Int) -> Unit,
    private val pendingDeleteId: MutableState<Int?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            MyPropertiesSummary(uiState.value.items)
        }
        // The list is read once, so the count, the keys and the lookups by index all use the same
        // list.
        val items: List<MyPropertyItem> = uiState.value.items
        lazyListScope.items(
            count = items.size,
            key = { index -> items[index].id },
            contentType = { null },
            itemContent = { index ->
                val item: MyPropertyItem = items[index]

                // The card shows a busy state while this item's deletion is running
                val deletingId: Int? = uiState.value.deletingId
                MyPropertyCard(
                    item = item,
                    isDeleting = deletingId != null && deletingId == item.id,
                    onPropertyClick = { onPropertyClick.invoke(item.id) },
                    onEditClick = { onEditClick.invoke(item.id) },
                    onStatsClick = { onStatsClick.invoke(item.id) },
                    onDeleteClick = { pendingDeleteId.value = item.id }
                )
            }
        )
    }
}

/*
 * Adds one FilterChip per PropertyKind value to a lazy list, in enum order, and marks the chip
 * equal to the form's current kind as selected.
 */
package com.welrenia.sahandafzar.ui.savedsearch

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.remember
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.submit.PropertyKind

internal class SavedSearchKindChips(
    private val form: NewSavedSearchForm,
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val kinds = PropertyKind.values().toList()

        // Each click handler is remembered per onUpdate and kind, so recompositions reuse it. A
        // click replaces only the form's kind.
        scope.items(kinds) { kind ->
            FilterChip(
                selected = form.kind == kind,
                onClick = remember(onUpdate, kind) {
                    {
                        onUpdate { it.copy(kind = kind) }
                    }
                },
                label = { Text(kindLabelFa(kind)) },
            )
        }
    }
}

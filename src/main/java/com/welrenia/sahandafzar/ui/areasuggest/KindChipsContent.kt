/*
 * Fills a lazy row with one filter chip per property kind, so the user picks one kind or none on
 * the area suggestion view model.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.State

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.submit.PropertyKind

internal class KindChipsContent(
    private val uiState: State<AreaSuggestUiState>,
    private val viewModel: AreaSuggestViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Chips follow the declaration order of values(), and both the selected check and the
        // click handler read uiState.value, so each uses the current selection.
        lazyRow.items(PropertyKind.values().toList()) { kind ->
            FilterChip(
                selected = uiState.value.kind == kind,
                onClick = {
                    // Tapping the selected kind again clears the selection
                    viewModel.selectKind(
                        if (uiState.value.kind == kind) null else kind,
                    )
                },
                label = { Text(kind.label) },
            )
        }
    }
}

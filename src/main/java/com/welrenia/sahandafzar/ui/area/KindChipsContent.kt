/*
 * Adds one FilterChip per entry of AREA_ANALYSIS_KIND_OPTIONS to a lazy list. Each chip reads
 * selectedKind from the shared state while composing, so a selection change recomposes it, and a
 * click passes that kind's value to viewModel.selectKind.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.ui.common.Text

internal class KindChipsContent(
    private val uiStateDelegate: State<AreaAnalysisUiState>,
    private val viewModel: AreaAnalysisViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val kinds = AREA_ANALYSIS_KIND_OPTIONS
        // With key null the items are keyed by position; DefaultContentType makes every item's
        // content type null.
        scope.items(
            count = kinds.size,
            key = null,
            contentType = ContentTypeAt(DefaultContentType, kinds)
        ) { index ->
            val kind = kinds[index]
            FilterChip(
                selected = uiStateDelegate.value.selectedKind == kind.value,
                onClick = { viewModel.selectKind(kind.value) },
                label = { Text(kind.label) },
            )
        }
    }
}

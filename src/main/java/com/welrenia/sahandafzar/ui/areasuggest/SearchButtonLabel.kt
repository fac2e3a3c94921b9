/*
 * Button label whose text switches on the isSearching flag of the shared UI state.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.welrenia.sahandafzar.ui.common.Text

private class SearchButtonLabel(
    private val uiState: State<AreaSuggestUiState>,
) : @Composable (RowScope) -> Unit {
    /**
     * Reading uiState.value during composition makes the label recompose when the flag changes;
     * scope is unused.
     */
    @Composable
    override fun invoke(scope: RowScope) =
        Text(if (uiState.value.isSearching) "در حال بررسی..." else "پیشنهاد بده")
}

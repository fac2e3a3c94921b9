/*
 * Shows the list error state in a lazy item at 70% of the parent's height, with a fixed fallback
 * message when error is null; retry calls refresh.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.PropertyListErrorItem(
    viewModel: PropertyListViewModel,
    uiState: () -> ListUiState,
) {
    ErrorState(
        message = uiState().error ?: "خطایی رخ داد",
        onRetry = viewModel::refresh,
        modifier = Modifier.fillParentMaxHeight(0.7f),
    )
}

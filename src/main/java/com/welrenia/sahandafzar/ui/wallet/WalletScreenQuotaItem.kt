/*
 * Lazy list item rendering QuotaCard from the current wallet state; it recomposes whenever
 * uiState's value changes.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class WalletScreenQuotaItem(
    private val uiState: State<WalletUiState>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(content: LazyItemScope) {
    QuotaCard(wallet = uiState.value)
  }
}

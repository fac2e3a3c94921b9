package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

private class WalletScreenQuotaItem(
    private val uiState: State<WalletUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
    content: LazyItemScope,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    // Reading uiState.value here ties this item's recomposition to wallet state changes.
    QuotaCard(wallet = uiState.value)
  }
}

package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class WalletScreenBalanceItem(
    private val uiState: State<WalletUiState>,
    private val showChargeDialog: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
    content: LazyItemScope,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    // Reading uiState.value during composition makes this item recompose whenever the wallet state
    // changes.
    BalanceCard(wallet = uiState.value, onCharge = ShowChargeDialogAction(showChargeDialog))
  }
}

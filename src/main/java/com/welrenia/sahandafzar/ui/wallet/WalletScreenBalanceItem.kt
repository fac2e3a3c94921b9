/*
 * Lazy list item that shows BalanceCard for the current wallet state, with onCharge wired to set
 * the shared showChargeDialog flag.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class WalletScreenBalanceItem(
    private val uiState: State<WalletUiState>,
    private val showChargeDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(content: LazyItemScope) {
    // Reading uiState.value here makes this item recompose whenever the wallet state changes.
    BalanceCard(wallet = uiState.value, onCharge = ShowChargeDialogAction(showChargeDialog))
  }
}

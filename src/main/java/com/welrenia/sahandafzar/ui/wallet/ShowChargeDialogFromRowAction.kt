/*
 * Behaves like ShowChargeDialogAction, setting showChargeDialog to true; the transfer row passes
 * it as its charge button's onClick.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.MutableState

internal class ShowChargeDialogFromRowAction(
    private val showChargeDialog: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    showChargeDialog.value = true
  }
}

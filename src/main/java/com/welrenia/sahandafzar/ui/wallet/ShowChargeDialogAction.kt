/*
 * Callback that sets the shared showChargeDialog state to true, so composables reading it
 * recompose.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.MutableState

internal class ShowChargeDialogAction(
    private val showChargeDialog: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    showChargeDialog.value = true
  }
}

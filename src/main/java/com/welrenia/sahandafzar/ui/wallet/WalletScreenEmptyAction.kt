/*
 * Private no-argument callback; calling invoke has no effect and returns Unit.
 */
package com.welrenia.sahandafzar.ui.wallet

private class WalletScreenEmptyAction() : Function0<Unit> {
  override fun invoke() {
  }
}

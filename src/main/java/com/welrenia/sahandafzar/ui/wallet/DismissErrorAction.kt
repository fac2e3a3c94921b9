/*
 * Adapts the view model's dismissError call into a plain no-argument callback.
 */
package com.welrenia.sahandafzar.ui.wallet

internal class DismissErrorAction(
    private val viewModel: WalletViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.dismissError()
    }
}

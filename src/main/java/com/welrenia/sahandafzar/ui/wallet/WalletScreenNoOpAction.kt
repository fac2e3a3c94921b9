/*
 * A shared singleton callback whose invoke does nothing, usable wherever a () -> Unit is required.
 */
package com.welrenia.sahandafzar.ui.wallet

internal object WalletScreenNoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}

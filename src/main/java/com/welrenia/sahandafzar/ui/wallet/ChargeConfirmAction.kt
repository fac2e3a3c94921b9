/*
 * Wraps onConfirm so a call with no arguments passes the bound amount.
 */
package com.welrenia.sahandafzar.ui.wallet

internal class ChargeConfirmAction(
    private val onConfirm: (Int) -> Unit,
    private val amount: Int,
) : () -> Unit {
    override fun invoke() {
        onConfirm(amount)
    }
}

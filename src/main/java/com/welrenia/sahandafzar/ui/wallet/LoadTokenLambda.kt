/*
 * Click handler that passes the held token to the view model's load.
 */
package com.welrenia.sahandafzar.ui.wallet

class LoadTokenLambda(private val viewModel: TokenTransferViewModel,private val token: String) :
    () -> Unit {
    override fun invoke() {
        viewModel.load(token)
    }
}

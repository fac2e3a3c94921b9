/*
 * Wraps the view model's delete-error reset as a no-argument callback.
 */
package com.welrenia.sahandafzar.ui.myproperties

internal class ConsumeDeleteErrorAction(
    private val viewModel: MyPropertiesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.consumeDeleteError()
    }
}

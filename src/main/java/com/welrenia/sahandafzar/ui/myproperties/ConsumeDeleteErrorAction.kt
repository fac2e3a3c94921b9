package com.welrenia.sahandafzar.ui.myproperties

private class ConsumeDeleteErrorAction(
    private val viewModel: MyPropertiesViewModel
) : () -> Unit {
    override fun invoke() {
        // Hands acknowledgement of the delete error to the view model.
        viewModel.consumeDeleteError()
    }
}

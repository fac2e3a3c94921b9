package com.welrenia.sahandafzar.ui.detail

private class ReloadPropertyDetail(
    private val viewModel: PropertyDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}

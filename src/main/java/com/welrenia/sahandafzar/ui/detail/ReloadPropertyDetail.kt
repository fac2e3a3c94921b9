/*
 * Asks the detail view model to load again each time it is invoked.
 */
package com.welrenia.sahandafzar.ui.detail

internal class ReloadPropertyDetail(
    private val viewModel: PropertyDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}

/*
 * Callback that tells the view model to submit the current search.
 */
package com.welrenia.sahandafzar.ui.list

private class SubmitSearchHandler(
    private val viewModel: PropertyListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submitSearch()
    }
}

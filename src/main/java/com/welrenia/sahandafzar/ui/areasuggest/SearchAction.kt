/*
 * Wraps the view model's search call as a plain no-argument callback.
 */
package com.welrenia.sahandafzar.ui.areasuggest

private class SearchAction(
    private val viewModel: AreaSuggestViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.search()
}

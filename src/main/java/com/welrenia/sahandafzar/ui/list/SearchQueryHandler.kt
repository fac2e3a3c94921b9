/*
 * Text callback that forwards each changed search string to the view model's updateSearch.
 */
package com.welrenia.sahandafzar.ui.list

private class SearchQueryHandler(
    private val viewModel: PropertyListViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.updateSearch(value)
    }
}

/*
 * Forwards each area text edit unchanged to the view model's updateArea.
 */
package com.welrenia.sahandafzar.ui.areasuggest

private class UpdateAreaReference(
    private val viewModel: AreaSuggestViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateArea(value)
}

/*
 * Forwards raw budget text unchanged to updateBudget, with no parsing here.
 */
package com.welrenia.sahandafzar.ui.areasuggest

private class UpdateBudgetReference(
    private val viewModel: AreaSuggestViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateBudget(value)
}

/*
 * Callback bound to one filter option; invoking it passes that option's value to
 * viewModel.selectDeal.
 */
package com.welrenia.sahandafzar.ui.area

internal class SelectDealAction(
    private val viewModel: AreaAnalysisViewModel,
    private val option: AreaAnalysisFilterOption
) : () -> Unit {
    override fun invoke() = viewModel.selectDeal(option.value)
}

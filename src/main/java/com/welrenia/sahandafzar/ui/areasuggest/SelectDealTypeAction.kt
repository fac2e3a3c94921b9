/*
 * Binds one deal type to a no-argument callback that selects it on the view model.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import com.welrenia.sahandafzar.ui.submit.DealType

private class SelectDealTypeAction(
    private val viewModel: AreaSuggestViewModel,
    private val deal: DealType,
) : () -> Unit {
    override fun invoke() = viewModel.selectDealType(deal)
}

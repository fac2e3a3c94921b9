/*
 * Adapts selectProvince to an (Int?) -> Unit callback, forwarding null unchanged.
 */
package com.welrenia.sahandafzar.ui.areasuggest

private class SelectProvinceReference(
    private val viewModel: AreaSuggestViewModel,
) : (Int?) -> Unit {
    override fun invoke(value: Int?) = viewModel.selectProvince(value)
}

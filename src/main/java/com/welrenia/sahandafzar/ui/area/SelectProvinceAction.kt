/*
 * Callback forwarding a nullable province id unchanged to viewModel.selectProvince.
 */
package com.welrenia.sahandafzar.ui.area

internal class SelectProvinceAction(
    private val viewModel: AreaAnalysisViewModel
) : (Int?) -> Unit {
    override fun invoke(provinceId: Int?) = viewModel.selectProvince(provinceId)
}

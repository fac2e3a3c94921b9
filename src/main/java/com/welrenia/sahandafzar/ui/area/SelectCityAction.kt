/*
 * Callback forwarding a nullable city id unchanged to viewModel.selectCity.
 */
package com.welrenia.sahandafzar.ui.area

internal class SelectCityAction(
    private val viewModel: AreaAnalysisViewModel
) : (Int?) -> Unit {
    override fun invoke(cityId: Int?) = viewModel.selectCity(cityId)
}

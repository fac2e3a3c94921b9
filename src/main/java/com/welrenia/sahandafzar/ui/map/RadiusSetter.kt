/*
 * Forwards a chosen radius in kilometres to the view model's setter.
 */
package com.welrenia.sahandafzar.ui.map

private class RadiusSetter(
    private val viewModel: PropertyMapViewModel,
) : (Int) -> Unit {
    override fun invoke(radiusKm: Int) {
        viewModel.setRadiusKm(radiusKm)
    }
}

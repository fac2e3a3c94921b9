/*
 * A no-argument callable that asks the view model to load.
 */
package com.welrenia.sahandafzar.ui.map

private class LoadAction(
    private val viewModel: PropertyMapViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}

/*
 * Boolean callback that passes the featured-only toggle value straight to the view model's
 * setFeaturedOnly.
 */
package com.welrenia.sahandafzar.ui.list

private class FeaturedOnlyHandler(
    private val viewModel: PropertyListViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setFeaturedOnly(value)
    }
}

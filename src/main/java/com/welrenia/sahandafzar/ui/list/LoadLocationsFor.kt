/*
 * Forwards a region id, which may be null, to the view model's location loader.
 */
package com.welrenia.sahandafzar.ui.list

private fun loadLocationsFor(viewModel: PropertyListViewModel, regionId: Int?) {
    viewModel.loadLocations(regionId)
}

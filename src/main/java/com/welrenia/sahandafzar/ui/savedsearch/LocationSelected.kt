package com.welrenia.sahandafzar.ui.savedsearch

internal class LocationSelected(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (Int?) -> Unit {
    /**
     * A null id clears both the location and its district.
     */
    override fun invoke(id: Int?) {
        // A new location clears the previously selected district.
        onUpdate { it.copy(locationId = id, districtId = null) }
    }
}

package com.welrenia.sahandafzar.ui.savedsearch

internal class LocationSelected(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (Int?) -> Unit {
    /**
     * A null id clears both the province and its city.
     */
    override fun invoke(id: Int?) {
        // A new province clears the previously selected city.
        onUpdate { it.copy(provinceId = id, cityId = null) }
    }
}

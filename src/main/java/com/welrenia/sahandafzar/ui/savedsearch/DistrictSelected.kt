package com.welrenia.sahandafzar.ui.savedsearch

internal class DistrictSelected(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (Int?) -> Unit {
    /**
     * Leaves provinceId untouched; a null id clears only the city.
     */
    override fun invoke(id: Int?) {
        onUpdate { it.copy(cityId = id) }
    }
}

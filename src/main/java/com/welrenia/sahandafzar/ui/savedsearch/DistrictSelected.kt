package com.welrenia.sahandafzar.ui.savedsearch

internal class DistrictSelected(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (Int?) -> Unit {
    /**
     * Leaves locationId untouched; a null id clears only the district.
     */
    override fun invoke(id: Int?) {
        onUpdate { it.copy(districtId = id) }
    }
}

/*
 * Builds AreaAnalysisViewModel from the city, province and kind filters it was given, ignoring the
 * requested class and creation extras.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory that seeds the initial filters.
 */
class AreaAnalysisViewModelFactory(
    private val cityId: Int?,
    private val provinceId: Int?,
    private val kind: String?,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        // The unchecked cast holds only when the caller requests AreaAnalysisViewModel.
        return AreaAnalysisViewModel(
            initialCityId = cityId,
            initialProvinceId = provinceId,
            initialKind = kind,
        ) as T
    }
}

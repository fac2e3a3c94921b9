/*
 * Keeps the area analysis screen state in one StateFlow, seeded with the initial city, province
 * and kind filters. Construction launches a load of provinces and cities, and then an automatic
 * search if a city or province is set. The select methods only edit filters, and statistics are
 * fetched only when search runs.
 */
package com.welrenia.sahandafzar.ui.area

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import com.welrenia.sahandafzar.data.repository.AreaAnalysisRepository
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Orchestrates location loading + statistics lookup for the area analysis screen.
 */
class AreaAnalysisViewModel(
    initialCityId: Int?,
    initialProvinceId: Int?,
    initialKind: String?,
    private val propertyRepository: PropertyRepository = PropertyRepository(),
    private val areaAnalysisRepository: AreaAnalysisRepository = AreaAnalysisRepository(),
) : ViewModel() {

    /**
     * A null initialKind becomes an empty string, the slug the kind options use for all kinds.
     */
    private val _uiState = MutableStateFlow(
        AreaAnalysisUiState(
            selectedProvinceId = initialProvinceId,
            selectedCityId = initialCityId,
            selectedKind = initialKind.orEmpty(),
        )
    )
    val uiState: StateFlow<AreaAnalysisUiState> = _uiState.asStateFlow()

    init {
        loadLocations()
    }

    private fun loadLocations() {
        viewModelScope.launch {
            val provinces = propertyRepository.getProvinces()
            val cities = propertyRepository.getCities()
            // The check below reads the current state, so a selection changed while the lists
            // loaded decides whether the auto-search runs.
            _uiState.update { it.copy(
                isLoadingLocations = false,
                provinces = provinces,
                cities = cities,
            ) }
            // Auto-search when an initial city or province was given.
            if (_uiState.value.selectedCityId != null || _uiState.value.selectedProvinceId != null) {
                search()
            }
        }
    }

    /** Returns the cities of the selected province, or all cities when none is selected. */
    fun citiesForSelectedProvince(): List<TaxonomyTerm> {
        val provinceId = _uiState.value.selectedProvinceId
        return if (provinceId != null) {
            // The filter runs on each call against the current state; with province 3 selected,
            // only cities whose provinceId is 3 are returned.
            _uiState.value.cities.filter { it.provinceId == provinceId }
        } else {
            _uiState.value.cities
        }
    }

    fun selectProvince(provinceId: Int?) {
        // The city is cleared because the previous city may belong to another province.
        _uiState.update { it.copy(selectedProvinceId = provinceId, selectedCityId = null) }
    }

    fun selectCity(cityId: Int?) {
        _uiState.update { it.copy(selectedCityId = cityId) }
    }

    fun selectKind(kind: String) {
        _uiState.update { it.copy(selectedKind = kind) }
    }

    fun selectDeal(deal: String) {
        _uiState.update { it.copy(selectedDeal = deal) }
    }

    fun search() {
        // Filters are captured before launching, so changes made after the call do not alter this
        // request.
        val state = _uiState.value
        viewModelScope.launch {
            // hasSearched stays true from the first search on, while isLoadingStats is reset once
            // the result arrives.
            _uiState.update { it.copy(isLoadingStats = true, hasSearched = true) }
            val result = areaAnalysisRepository.getStats(
                cityId = state.selectedCityId,
                provinceId = state.selectedProvinceId,
                kind = state.selectedKind,
                deal = state.selectedDeal,
            )
            _uiState.update { it.copy(isLoadingStats = false, stats = result) }
        }
    }
}

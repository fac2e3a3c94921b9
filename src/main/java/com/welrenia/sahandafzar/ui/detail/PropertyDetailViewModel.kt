/*
 * Loads one property by its fixed id and publishes every change as a new DetailUiState through a
 * StateFlow. The load method starts the property fetch and a view-tracking call side by side. Only
 * a successful fetch goes on to related listings and area statistics. Each of those writes just
 * its own field, so they may finish in any order.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AreaAnalysisRepository
import com.welrenia.sahandafzar.data.repository.MonetizationRepository
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PropertyDetailViewModel(
    private val propertyId: Int,
    private val repository: PropertyRepository = PropertyRepository(),
    private val areaAnalysisRepository: AreaAnalysisRepository = AreaAnalysisRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()

    fun load(token: String? = null) {
        viewModelScope.launch {
            // Clearing error here means a retry after a failure drops the old message while the
            // new request runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getProperty(propertyId, token)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            property = result.data
                        )
                    }
                    // Both follow-ups launch their own coroutines, so the property is already
                    // shown without waiting for them.
                    loadRelatedProperties()
                    loadAreaStats(result.data)
                }
                is ApiResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = result.message
                        )
                    }
                }
            }
        }

        // Track the property view asynchronously
        viewModelScope.launch {
            // Runs beside the fetch, not after it, so a view is recorded even when the fetch
            // fails.
            val monetizationRepository = MonetizationRepository()
            monetizationRepository.trackPropertyView(propertyId, token)
        }
    }

    private fun loadRelatedProperties() {
        viewModelScope.launch {
            val list = repository.getRelatedProperties(propertyId)
            _uiState.update { it.copy(relatedProperties = list) }
        }
    }

    private fun loadAreaStats(property: PropertyPost) {
        // Without details, or with neither city nor province id, no request is made and areaStats
        // keeps its previous value.
        val details = property.details ?: return
        if (details.cityId == null && details.provinceId == null) return

        viewModelScope.launch {
            val stats = areaAnalysisRepository.getStats(
                details.cityId,
                details.provinceId,
                details.kind
            )
            // The update call copies the latest state, so fields set meanwhile by other coroutines
            // are kept.
            _uiState.update { it.copy(areaStats = stats) }
        }
    }
}

/*
 * Loads one property's stats from the repository and exposes them as a read-only state flow. Each
 * load call launches a coroutine in the view model scope. The coroutine marks the state as
 * loading, awaits the repository, then copies either the data or the error message into the state.
 * On error, stats from an earlier successful load stay in place.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.MonetizationRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PropertyStatsViewModel(
    private val propertyId: Int,
    private val repository: MonetizationRepository = MonetizationRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(PropertyStatsUiState())
    val uiState: StateFlow<PropertyStatsUiState> = _uiState.asStateFlow()

    fun load(token: String) {
        viewModelScope.launch {
            // Clearing the previous error here stops a retry from showing a stale message while it
            // loads.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getPropertyStats(token, propertyId)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, stats = result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }
}

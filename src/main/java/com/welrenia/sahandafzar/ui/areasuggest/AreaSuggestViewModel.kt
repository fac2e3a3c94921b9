/*
 * Keeps the screen state in one StateFlow that the UI observes, and changes it only through
 * copy-based updates. Setters strip non-digits and store filters. Search checks the budget first,
 * then launches a coroutine that marks the search as running, calls the suggestion repository with
 * the current filters, and writes either the returned items and summary or an error. Province
 * options load once in init, separately from searching.
 */
package com.welrenia.sahandafzar.ui.areasuggest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AreaSuggestRepository
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import com.welrenia.sahandafzar.ui.submit.DealType
import com.welrenia.sahandafzar.ui.submit.PropertyKind

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AreaSuggestViewModel(
    private val repository: AreaSuggestRepository = AreaSuggestRepository(),
    private val propertyRepository: PropertyRepository = PropertyRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(AreaSuggestUiState())
    val uiState: StateFlow<AreaSuggestUiState> = _uiState.asStateFlow()

    init {
        // Runs in viewModelScope, so it is cancelled along with the ViewModel; until it finishes,
        // the province list stays empty.
        viewModelScope.launch {
            val provinces = propertyRepository.getProvinces()
            _uiState.update { it.copy(provinces = provinces) }
        }
    }

    fun updateBudget(value: String) {
        _uiState.update { it.copy(budget = value.filter(Char::isDigit)) }
    }

    fun updateArea(value: String) {
        _uiState.update { it.copy(area = value.filter(Char::isDigit)) }
    }

    fun selectDealType(deal: DealType) {
        _uiState.update { it.copy(dealType = deal) }
    }

    fun selectKind(kind: PropertyKind?) {
        _uiState.update { it.copy(kind = kind) }
    }

    fun selectProvince(provinceId: Int?) {
        _uiState.update { it.copy(provinceId = provinceId) }
    }

    fun search() {
        val state = _uiState.value
        // An empty budget parses to null and "0" parses to 0.0; both are rejected before any
        // request is launched.
        val budget = state.budget.toDoubleOrNull()
        if (budget == null || budget <= 0.0) {
            _uiState.update { it.copy(error = "لطفاً بودجه\u200cی خود را وارد کنید.") }
            return
        }

        // Uses the state read above, so edits made while the request runs are not part of this
        // search.
        viewModelScope.launch {
            _uiState.update { it.copy(isSearching = true, hasSearched = true, error = null) }
            when (val result = repository.suggest(
                budget,
                state.area.toDoubleOrNull(),
                state.kind?.apiValue,
                state.dealType.apiValue,
                state.provinceId,
            )) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isSearching = false, items = result.data.items, summary = result.data.summary)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isSearching = false, items = emptyList(), error = result.message)
                }
            }
        }
    }
}

/*
 * Fetches the roadmap from the repository at construction and on each load() call. Each step is
 * published into a read-only StateFlow of RoadmapUiState.
 */
package com.welrenia.sahandafzar.ui.roadmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.RoadmapRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RoadmapViewModel(
    private val repository: RoadmapRepository = RoadmapRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(RoadmapUiState())
    val uiState: StateFlow<RoadmapUiState> = _uiState.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Clears an earlier error before fetching but keeps any earlier roadmap, so a reload
            // can still show it.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val r = repository.getRoadmap()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, roadmap = r.data)
                }
                is ApiResult.Error -> _uiState.update {
                    // Any previously loaded roadmap stays in the state alongside this error.
                    it.copy(isLoading = false, error = r.message)
                }
            }
        }
    }
}

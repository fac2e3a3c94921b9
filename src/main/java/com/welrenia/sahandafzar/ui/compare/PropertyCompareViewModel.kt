/*
 * Fetches every requested property concurrently at creation and publishes the outcome through a
 * read-only state flow. Each load call first resets the state to loading, then waits for all
 * fetches and keeps only the successful results.
 */
package com.welrenia.sahandafzar.ui.compare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.PropertyPost
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.PropertyRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PropertyCompareViewModel(
    private val propertyIds: List<Int>,
    private val repository: PropertyRepository = PropertyRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(CompareUiState())
    val uiState: StateFlow<CompareUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.value = CompareUiState(isLoading = true)
            val results = propertyIds
                .map { id -> async { repository.getProperty(id) } }
                .awaitAll()
                .filterIsInstance<ApiResult.Success<PropertyPost>>()
                .map { it.data }
            // The error appears only when every fetch failed. Partial failures quietly drop those
            // ids, and an empty id list gives an empty success.
            if (results.isEmpty() && propertyIds.isNotEmpty()) {
                _uiState.value = CompareUiState(isLoading = false, error = "دریافت اطلاعات ملک‌ها با خطا مواجه شد")
            } else {
                // Keep the loaded properties in the order the ids were requested
                val byId = results.associateBy { it.id }
                // For example, ids [3, 1] with only 1 loaded give [1]. A duplicated id repeats the
                // same property.
                _uiState.value = CompareUiState(isLoading = false, properties = propertyIds.mapNotNull(byId::get))
            }
        }
    }
}

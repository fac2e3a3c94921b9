/*
 * Runs repository calls in viewModelScope and folds each ApiResult into one MyPropertiesUiState
 * flow. load fills items or error; delete marks one row as deleting, then drops it locally or sets
 * deleteError. consumeDeleteError clears that error once the UI has shown it.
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

class MyPropertiesViewModel(
    private val repository: MonetizationRepository = MonetizationRepository()
) : ViewModel() {

    /**
     * Starts with isLoading true, so a spinner shows before load is first called.
     */
    private val _uiState = MutableStateFlow(MyPropertiesUiState(isLoading = true))
    val uiState: StateFlow<MyPropertiesUiState> = _uiState.asStateFlow()

    fun load(token: String) {
        viewModelScope.launch {
            // Clears the old error but keeps old items, so a reload shows the previous rows until
            // the result arrives.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getMyProperties(token)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, items = result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    fun delete(token: String, propertyId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(deletingId = propertyId, deleteError = null) }
            when (val result = repository.deleteProperty(token, propertyId)) {
                is ApiResult.Success -> _uiState.update { state ->
                    state.copy(
                        items = state.items.filterNot { it.id == propertyId },
                        deletingId = null
                    )
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(deletingId = null, deleteError = result.message)
                }
            }
        }
    }

    /**
     * Call after showing deleteError, or the same error stays in state.
     */
    fun consumeDeleteError() {
        _uiState.update { it.copy(deleteError = null) }
    }
}

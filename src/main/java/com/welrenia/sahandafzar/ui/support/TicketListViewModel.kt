/*
 * Fetches the tickets returned by getMyTickets for the given token and publishes the outcome as a
 * TicketListUiState stream. Each load call launches a request, sets the loading flag, then
 * replaces the items on success or sets the error on failure.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.TicketRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TicketListViewModel(
    private val token: String,
    private val repository: TicketRepository = TicketRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(TicketListUiState())
    val uiState: StateFlow<TicketListUiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getMyTickets(token)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, items = result.data, error = null)
                }
                is ApiResult.Error -> _uiState.update {
                    // On failure the previous items are kept, so a failed refresh leaves the old
                    // list visible under the error.
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }
}

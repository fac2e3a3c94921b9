/*
 * Keeps the new-ticket form in one StateFlow: the update methods copy typed text in, and submit
 * validates it, then sends it with the held token inside viewModelScope. A success stores the
 * returned ticket id, and a local or remote failure fills the error field.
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

class NewTicketViewModel(
    private val token: String,
    private val repository: TicketRepository = TicketRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(NewTicketUiState())
    val uiState: StateFlow<NewTicketUiState> = _uiState.asStateFlow()

    fun updateSubject(value: String) {
        _uiState.update { it.copy(subject = value) }
    }

    fun updateMessage(value: String) {
        _uiState.update { it.copy(message = value) }
    }

    fun submit() {
        // The request uses this snapshot, so edits made while it is in flight are not sent.
        val state = _uiState.value
        // Whitespace-only text counts as blank, so the request is skipped and isSubmitting stays
        // unchanged.
        if (state.subject.isBlank() || state.message.isBlank()) {
            _uiState.update { it.copy(error = "لطفاً عنوان و متن پیام را وارد کنید.") }
            return
        }

        viewModelScope.launch {
            // Clears any earlier validation or server error before the new attempt.
            _uiState.update { it.copy(isSubmitting = true, error = null) }
            
            val result = repository.createTicket(
                token = token,
                subject = state.subject.trim(),
                message = state.message.trim()
            )

            when (result) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isSubmitting = false, createdTicketId = result.data) }
                }
                is ApiResult.Error -> {
                    _uiState.update { it.copy(isSubmitting = false, error = result.message) }
                }
            }
        }
    }
}

/*
 * Loads one support ticket, keeps it refreshed and posts replies to it, publishing everything
 * through one read-only state flow. load fetches once, then starts a loop that refetches every
 * five seconds until the ViewModel's scope is cancelled. A successful send clears the draft and
 * refetches so the new reply appears.
 */
package com.welrenia.sahandafzar.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.TicketRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val POLL_INTERVAL_MS = 5000L

class TicketDetailViewModel(
    private val ticketId: Int,
    private val token: String,
    private val repository: TicketRepository = TicketRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(TicketDetailUiState())
    val uiState: StateFlow<TicketDetailUiState> = _uiState.asStateFlow()

    /**
     * Guards against a second polling loop when load is called again, for example on retry.
     */
    private var pollingStarted = false

    fun load() {
        viewModelScope.launch {
            // The spinner shows only before any ticket is loaded, so a reload over an existing
            // ticket keeps it on screen.
            _uiState.update { it.copy(isLoading = it.ticket == null, error = null) }
            fetch()
            _uiState.update { it.copy(isLoading = false) }
            startPolling()
        }
    }

    private fun startPolling() {
        if (pollingStarted) return
        pollingStarted = true
        viewModelScope.launch {
            while (true) {
                delay(POLL_INTERVAL_MS)
                fetch()
            }
        }
    }

    private suspend fun fetch() {
        when (val result = repository.getTicketDetail(token, ticketId)) {
            is ApiResult.Success -> _uiState.update { it.copy(ticket = result.data, error = null) }
            is ApiResult.Error -> if (_uiState.value.ticket == null)
                // Failures are shown only while no ticket exists, so a failed poll leaves the last
                // good ticket without an error.
                _uiState.update { it.copy(error = result.message) }
        }
    }

    fun updateDraft(value: String) {
        _uiState.update { it.copy(draft = value) }
    }

    fun send() {
        val body = _uiState.value.draft.trim()
        // Blank drafts are ignored, as is a tap while a reply is already sending.
        if (body.isEmpty() || _uiState.value.isSending) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSending = true, error = null) }
            when (val result = repository.replyToTicket(token, ticketId, body)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isSending = false, draft = "") }
                    fetch()
                }
                is ApiResult.Error ->
                    _uiState.update { it.copy(isSending = false, error = result.message) }
            }
        }
    }
}

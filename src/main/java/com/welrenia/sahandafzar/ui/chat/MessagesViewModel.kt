/*
 * Loads the chat inbox for the given token into a single observable state flow. Callers invoke
 * load, and the launched coroutine fetches through the repository and writes either the threads or
 * an error message into that shared state.
 */
package com.welrenia.sahandafzar.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.ChatRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MessagesViewModel(
    private val token: String,
    private val repository: ChatRepository = ChatRepository()
) : ViewModel() {
    private val _uiState: MutableStateFlow<MessagesUiState> = MutableStateFlow(MessagesUiState())

    val uiState: StateFlow<MessagesUiState> = _uiState.asStateFlow()

    /**
     * Each call starts an independent coroutine, and overlapping calls each write their result
     * when they finish.
     */
    fun load() {
        viewModelScope.launch {
            // Only show the loading state when there is nothing on screen yet.
            _uiState.update { it.copy(isLoading = it.threads.isEmpty()) }
            val result = repository.getInbox(token)
            if (result is ApiResult.Success) {
                // Success clears any earlier error message.
                _uiState.update { it.copy(isLoading = false, threads = result.data, error = null) }
            } else if (result is ApiResult.Error) {
                // The previous threads are kept, so a failed refresh leaves the existing list on
                // screen.
                _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }
}

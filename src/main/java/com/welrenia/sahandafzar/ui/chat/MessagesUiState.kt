/*
 * Inbox screen state: starts loading, with no threads and no error.
 */
package com.welrenia.sahandafzar.ui.chat

import com.welrenia.sahandafzar.data.model.ChatInboxThread

data class MessagesUiState(
    val isLoading: Boolean = true,
    val threads: List<ChatInboxThread> = emptyList(),
    val error: String? = null
)

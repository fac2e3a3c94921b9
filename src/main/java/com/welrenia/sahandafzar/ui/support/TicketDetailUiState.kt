/*
 * Tracks one ticket screen: separate load and send flags, fetched detail, error text and a draft.
 */
package com.welrenia.sahandafzar.ui.support

import com.welrenia.sahandafzar.data.model.TicketDetail

data class TicketDetailUiState(
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val ticket: TicketDetail? = null,
    val error: String? = null,
    val draft: String = ""
)

/*
 * Holds the ticket list screen's loading flag, loaded summaries and error message.
 */
package com.welrenia.sahandafzar.ui.support

import com.welrenia.sahandafzar.data.model.TicketSummary

data class TicketListUiState(
    val isLoading: Boolean = false,
    val items: List<TicketSummary> = emptyList(),
    val error: String? = null,
)

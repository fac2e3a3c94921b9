/*
 * Form state for a new ticket; createdTicketId stays null until creation succeeds.
 */
package com.welrenia.sahandafzar.ui.support

data class NewTicketUiState(
    val subject: String = "",
    val message: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val createdTicketId: Int? = null
)

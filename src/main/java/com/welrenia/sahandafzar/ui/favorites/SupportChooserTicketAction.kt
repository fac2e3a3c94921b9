/*
 * Handles the ticket choice in the support chooser: it hides the chooser, then sends a signed-in
 * user to support tickets and anyone else to login.
 */
package com.welrenia.sahandafzar.ui.favorites

import androidx.compose.runtime.MutableState

internal class SupportChooserTicketAction(
    private val showChooser: MutableState<Boolean>,
    private val isLoggedIn: Boolean,
    private val onOpenSupportTickets: () -> Unit,
    private val onLoginRequested: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Close the chooser before routing so it does not stay open.
        showChooser.value = false
        supportRowOpenTickets(isLoggedIn, onOpenSupportTickets, onLoginRequested)
    }

}

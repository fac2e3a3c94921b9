package com.welrenia.sahandafzar

import androidx.navigation.NavOptionsBuilder

/** Pops back to the support ticket list when a created ticket is opened. */
internal object PopUpToSupportTicketsAction : (NavOptionsBuilder) -> Unit {
    override fun invoke(popUpTo: NavOptionsBuilder) {
        // Non-inclusive pop: the ticket list stays and only the entries above it are removed, such
        // as the new-ticket form.
        popUpTo.popUpTo("support_tickets")
    }
}

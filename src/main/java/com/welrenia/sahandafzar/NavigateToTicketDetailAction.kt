/*
 * Opens the detail screen for a ticket id, first popping every entry above support_tickets so back
 * leads to that list.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens one support ticket detail route. */
internal class NavigateToTicketDetailAction(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(ticketId: Int) {
        navController.navigate(
            Routes.ticketDetail(ticketId),
            PopUpToSupportTicketsAction,
        )
    }
}

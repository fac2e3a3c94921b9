/*
 * Shows one ticket's detail from the id fixed at construction and the token given by the gate;
 * back pops the detail entry, which after NavigateToTicketDetailAction lands on support_tickets.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.support.TicketDetailScreen

/** Top-level ticket-detail content builder after token gate. */
internal class TicketDetailContent(
    private val ticketId: Int,
    private val navController: NavHostController,
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(token: String) {
        TicketDetailScreen(
            ticketId = ticketId,
            token = token,
            onBack = TicketDetailBackAction(navController),
        )
    }
}

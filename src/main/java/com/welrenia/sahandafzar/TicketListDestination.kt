/*
 * Composes the support ticket list inside TokenGatedContent, whose lambda receives the token
 * handed to the list; the list's callbacks pop back, go to the new-ticket route, or open one
 * ticket's detail.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.support.TicketListScreen

internal class TicketListDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Inside onOpenTicket, it names that lambda's own argument when the lambda takes one,
        // shadowing this method's entry parameter, which is also named it.
        TokenGatedContent(sessionManager, navController) { token ->
            TicketListScreen(
                token = token,
                onBack = { navController.popBackStack() },
                onCreateTicket = { navController.navigate("support_tickets/new") },
                onOpenTicket = { navController.navigate(Routes.ticketDetail(it)) }
            )
        }
    }
}

/*
 * Builds the ticket-detail destination by reading the ticketId argument, then wrapping a
 * TicketDetailContent for that id in TokenGatedContent, which supplies the token.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager

/** Top-level ticket-detail route builder; token-gated before screen creation. */
internal class TicketDetailRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // No arguments bundle gives 0, as does a missing key under Bundle.getInt; an argument of
        // 42 gives 42.
        val ticketId = backStackEntry.arguments?.getInt("ticketId") ?: 0
        TokenGatedContent(sessionManager, navController) { TicketDetailContent(ticketId, navController)(it) }
    }
}

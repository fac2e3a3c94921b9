/*
 * Builds the new-ticket destination by handing the session manager and nav controller to
 * TokenGatedContent, whose content lambda receives a String token and passes it to a
 * NewTicketContent made for this controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager

/** Top-level new-ticket route builder; token-gated before screen creation. */
internal class NewTicketRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        TokenGatedContent(sessionManager, navController) { NewTicketContent(navController)(it) }
    }
}

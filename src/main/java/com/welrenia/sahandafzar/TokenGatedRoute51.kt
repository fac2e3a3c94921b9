/*
 * Navigation destination that hands its work to TokenGatedContent. It passes the session manager,
 * the nav controller and a lambda that draws the saved-search content for a token.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager

internal class TokenGatedRoute51(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        TokenGatedContent(
            sessionManager = sessionManager,
            navController = navController,
            content = { token -> SavedSearchRouteContent(navController)(token) },
        )
    }
}

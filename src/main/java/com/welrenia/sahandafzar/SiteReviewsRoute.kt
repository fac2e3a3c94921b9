/*
 * Navigation destination that draws the site-reviews screen. It passes the session manager, a back
 * callback that pops the stack and a login callback that pushes the "login" route, all three built
 * on one controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.sitereviews.SiteReviewsScreen

internal class SiteReviewsRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The screen decides when to call onLoginRequested; this route only supplies where that
        // request navigates.
        SiteReviewsScreen(
            sessionManager = sessionManager,
            onBack = SiteReviewsBackAction(navController),
            onLoginRequested = SiteReviewsLoginAction(navController),
        )
    }
}

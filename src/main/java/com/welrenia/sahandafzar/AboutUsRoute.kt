/*
 * Navigation destination that draws the about-us screen. It hands the screen the session manager
 * and a back callback built around the same nav controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.aboutus.AboutUsScreen

internal class AboutUsRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A new AboutUsBackAction is built on each recomposition; it holds only the controller, so
        // pressing back returns to whichever entry lies beneath.
        AboutUsScreen(
            sessionManager = sessionManager,
            onBack = AboutUsBackAction(navController),
        )
    }
}

/*
 * Builds the login destination by showing LoginScreen with the shared SessionManager and wiring
 * both its back and logged-in callbacks to popBackStack, so leaving by back and finishing a login
 * each remove the top stack entry.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.auth.LoginScreen

/** Top-level login route builder. */
internal class LoginRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginScreen(
            sessionManager = sessionManager,
            onBack = LoginBackAction(navController),
            onLoggedIn = LoginDismissAction(navController),
        )
    }
}

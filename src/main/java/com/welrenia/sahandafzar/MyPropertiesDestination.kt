/*
 * Wraps the property list destination in TokenGatedContent, passing the gate a lambda that renders
 * the list for the token it receives.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.session.SessionManager

/** Destination (Composable context): resolve the token, then render [MyPropertiesScreen]. */
internal class MyPropertiesDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(composableScope: AnimatedContentScope, it: NavBackStackEntry) {
        // Inside the content lambda, it is the lambda's own String parameter, which shadows the
        // back-stack entry parameter also named it.
        TokenGatedContent(
            sessionManager = sessionManager,
            navController = navController,
            content = { MyPropertiesTokenContent(navController)(it) },
        )
    }
}

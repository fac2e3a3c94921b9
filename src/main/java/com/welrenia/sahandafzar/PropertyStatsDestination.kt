/*
 * Reads the property id from the back-stack entry, then renders the stats screen for that id
 * behind TokenGatedContent.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.session.SessionManager

/** Destination (Composable context): resolve the token, then render [PropertyStatsScreen]. */
internal class PropertyStatsDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(composableScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Null arguments give 0, and Bundle.getInt also returns 0 when the key is absent; an entry
        // whose arguments hold propertyId = 42 yields 42.
        val propertyId = backStackEntry.arguments?.getInt("propertyId") ?: 0
        TokenGatedContent(
            sessionManager = sessionManager,
            navController = navController,
            content = { PropertyStatsTokenContent(propertyId, navController)(it) },
        )
    }
}

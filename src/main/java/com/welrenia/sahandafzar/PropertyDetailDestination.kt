/*
 * Builds the property detail screen from the back-stack entry. It reads the property id, then
 * wires each screen callback to a navigation action, some as inline lambdas and some through
 * helper objects built on the same controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.detail.PropertyDetailScreen

internal class PropertyDetailDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle yields 0, and Bundle.getInt also returns 0 for an absent key,
        // so the screen receives 0 rather than null when no id was passed.
        val propertyId = backStackEntry.arguments?.getInt("propertyId") ?: 0
        // Callbacks are passed by position, so their order must match PropertyDetailScreen's
        // parameters: back, login, chat, location map, home, related listing, agent, area analysis.
        PropertyDetailScreen(
            propertyId,
            sessionManager,
            { navController.popBackStack() },
            NavigateToLogin(navController),
            { navController.navigate(Routes.chat(propertyId)) },
            NavigateToLocationMap(navController),
            NavigateToList(navController),
            { id -> navController.navigate(Routes.detail(id)) },
            NavigateToAgentProfile(navController),
            { title, studyType, area -> navController.navigate(Routes.areaAnalysis(title, studyType, area)) }
        )
    }
}

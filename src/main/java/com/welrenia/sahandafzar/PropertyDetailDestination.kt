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
        // A missing argument bundle reads as id 0. Bundle.getInt also returns 0 for an absent key.
        val propertyId = backStackEntry.arguments?.getInt("propertyId") ?: 0
        // Callbacks are passed by position, so their order must match PropertyDetailScreen's
        // parameters. The report callback ignores its third value.
        PropertyDetailScreen(
            propertyId,
            sessionManager,
            { navController.popBackStack() },
            { navController.navigate(Routes.ARBITRAGE) },
            { navController.navigate(Routes.chat(propertyId)) },
            { title, location, _ -> navController.navigate(Routes.reportTemplate(title, location)) },
            { navController.navigate(Routes.AI_SUGGEST) },
            { id -> navController.navigate(Routes.detail(id)) },
            { pid -> navController.navigate(Routes.chat(pid)) },
            { title, studyType, area -> navController.navigate(Routes.areaAnalysis(title, studyType, area)) }
        )
    }
}

/*
 * Navigation destination that draws the roadmap screen, giving it only a back callback that pops
 * the shared nav controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.roadmap.RoadmapScreen

internal class RoadmapRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The roadmap screen receives no session manager, unlike the about-us, favorites and
        // site-reviews routes.
        RoadmapScreen(
            onBack = RoadmapBackAction(navController),
        )
    }
}

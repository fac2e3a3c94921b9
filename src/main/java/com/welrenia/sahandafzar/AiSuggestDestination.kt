/*
 * Renders the AI suggestion screen for a navigation entry and turns its two callbacks into
 * navigation: back pops the stack, and opening a property navigates to that property's detail
 * route.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.aisuggest.AiSuggestScreen

internal class AiSuggestDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        AiSuggestScreen(
            onBack = { navController.popBackStack() },
            onOpenProperty = { id -> navController.navigate(Routes.detail(id)) }
        )
    }
}

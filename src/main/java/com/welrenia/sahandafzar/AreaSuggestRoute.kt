/*
 * Navigation destination that draws the area-suggest screen with one input, a back callback that
 * pops the shared nav controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.areasuggest.AreaSuggestScreen

internal class AreaSuggestRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The back action keeps just the controller reference, so building it again on
        // recomposition is cheap and carries no state.
        AreaSuggestScreen(
            onBack = AreaSuggestBackAction(navController),
        )
    }
}

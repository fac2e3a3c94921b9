/*
 * Map destination: PropertyMapScreen gets two callbacks, one popping a single entry for back and
 * one pushing Routes.detail for a chosen listing.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.map.PropertyMapScreen

/**
 * مقصد ناوبری صفحه نقشه املاک
 */
class PropertyMapRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Both callbacks are passed by position, so their order must match PropertyMapScreen's
        // parameters.
        PropertyMapScreen(
            {
                // Pops only this map entry. Does nothing and returns false when there is nothing
                // to pop.
                navController.popBackStack()
            },
            {
                // Detail is pushed above the map, so going back returns here.
                navController.navigate(Routes.detail(it))
            },
        )
    }
}

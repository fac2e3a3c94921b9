/*
 * Wraps a controller as an (Int) -> Unit that navigates to a property's stats route.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class PropertyStatsNav(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(propertyId: Int) {
        navController.navigate(Routes.propertyStats(propertyId))
    }
}

/*
 * Holds a property id fixed at construction and renders the stats screen for it with whatever
 * token it is invoked with; back pops the controller's stack.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.ui.myproperties.PropertyStatsScreen

/** Function-form lambda: render [PropertyStatsScreen] for the given token. */
internal class PropertyStatsTokenContent(
    private val propertyId: Int,
    private val navController: NavHostController,
) : @Composable (String) -> Unit {
    @Composable
    override fun invoke(token: String) {
        PropertyStatsScreen(
            token = token,
            propertyId = propertyId,
            onBack = PropertyStatsBack(navController),
        )
    }
}

/*
 * Navigation options that clear the back stack and avoid stacking a second copy of the target.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class ListNavOptions(private val navController: NavHostController) :
    (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Popping inclusively up to the graph's own id removes every entry.
        navigate.popUpTo(navController.graph.id, InclusivePopUpTo)
        navigate.launchSingleTop = true
    }
}

/*
 * Configures a navigation argument as an integer that defaults to -1 when the route leaves it out.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object IntWithDefaultNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.IntType
        navArgument.defaultValue = -1
    }
}

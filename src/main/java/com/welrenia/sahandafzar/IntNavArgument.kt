/*
 * Declares a navigation argument as an Int, so the route parses that path segment as an integer.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object IntNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.IntType
    }
}

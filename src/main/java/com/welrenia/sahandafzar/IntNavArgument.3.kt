package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Sets a route argument's type to Int, which getInt expects.
 */
internal object IntNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.IntType
    }
}

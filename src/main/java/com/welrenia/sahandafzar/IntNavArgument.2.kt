package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Declares the argument as Int with no default, so the route must supply it.
 */
internal object IntNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.IntType
    }
}

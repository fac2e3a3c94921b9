package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Function-form lambda: declares a nav argument of type Int. */
internal object PropertyIdArgument : (NavArgumentBuilder) -> Unit {
    /**
     * IntType stores the argument as an Int, so getInt reads it. Otherwise getInt finds a String
     * and returns 0.
     */
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.IntType
    }
}

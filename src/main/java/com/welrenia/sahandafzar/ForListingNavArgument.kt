/*
 * Configures a Boolean navigation argument that is false when omitted.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val ForListingNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.BoolType
    defaultValue = false
}

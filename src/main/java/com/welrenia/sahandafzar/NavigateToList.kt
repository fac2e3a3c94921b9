package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Goes to the list, clearing the whole back stack. */
internal class NavigateToList(private val navController: NavHostController) : () -> Unit {
    /**
     * ListNavOptions empties the stack first, so list is left as the only entry.
     */
    override fun invoke() =
        navController.navigate("list", ListNavOptions(navController))
}

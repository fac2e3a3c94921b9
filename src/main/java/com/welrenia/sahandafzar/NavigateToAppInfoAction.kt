/*
 * Navigates to the app_info destination by its literal route string when invoked.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens one app-info route. */
internal class NavigateToAppInfoAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("app_info")
    }
}

/*
 * Callback that navigates the given NavHostController to the "account" route.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class NavigateToAccountAction(private val navController: NavHostController) :
    () -> Unit {
    override fun invoke() = navController.navigate("account")
}

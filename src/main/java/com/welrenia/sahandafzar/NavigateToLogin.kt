/*
 * Pushes the fixed "login" route on top of the current back stack.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the login screen. */
internal class NavigateToLogin(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate("login")
}

/*
 * Function object that pushes a new login destination onto the back stack on every invocation.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the login route. */
internal class NavigateToLoginAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("login")
    }
}

package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Pops the login route when it is dismissed. */
internal class LoginDismissAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // This is the same single pop as back, so both leave identical stacks.
        navController.popBackStack()
    }
}

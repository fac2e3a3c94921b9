package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Pops the login route on back. */
internal class LoginBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Pops one entry, returning to whichever screen opened login.
        navController.popBackStack()
    }
}

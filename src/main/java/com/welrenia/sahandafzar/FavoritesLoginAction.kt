/*
 * No-argument callback that pushes the literal "login" route onto the nav controller's back stack.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class FavoritesLoginAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("login")
    }
}

/*
 * Navigates to the route string that Routes.wallet() returns, which is built anew on each call.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the wallet. */
internal class NavigateToWallet(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Routes.wallet())
    }
}

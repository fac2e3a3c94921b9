/*
 * Navigates to the fixed "legal/terms" route when called with no arguments.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class NavigateToTerms(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate("legal/terms")
}

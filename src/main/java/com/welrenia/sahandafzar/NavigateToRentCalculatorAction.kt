/*
 * Navigates to the rent_calculator destination by its literal route string, with no navigation
 * options.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens one rent-calculator route. */
internal class NavigateToRentCalculatorAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("rent_calculator")
    }
}

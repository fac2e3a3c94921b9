/*
 * Registers the rent calculator destination with no arguments; its only callback pops the back
 * stack, as onBack does.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.welrenia.sahandafzar.ui.tools.RentDepositCalculatorScreen

fun NavGraphBuilder.rentDepositCalculatorRoute(navController: NavHostController) {
    composable(Routes.RENT_CALCULATOR) {
        RentDepositCalculatorScreen(onBack = { navController.popBackStack() })
    }
}

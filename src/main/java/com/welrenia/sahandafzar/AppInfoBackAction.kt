/*
 * Back callback for the app-info screen: each call pops one entry, and with nothing to pop it
 * changes nothing.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/**
 * بازگشت به صفحه قبل
 */
class AppInfoBackAction(
    private val navController: NavHostController
) : Function0<Unit> {
    /**
     * Implemented as a Function0 so it can be passed as a no-argument back callback.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}

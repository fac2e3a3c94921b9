/*
 * Wraps the nav controller as a no-argument callback that pops the current back-stack entry.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class AreaSuggestBackAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}

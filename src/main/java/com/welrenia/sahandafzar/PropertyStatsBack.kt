package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Function-form lambda: pop the back stack. */
internal class PropertyStatsBack(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * The popBackStack result is ignored; an empty stack is not handled.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}

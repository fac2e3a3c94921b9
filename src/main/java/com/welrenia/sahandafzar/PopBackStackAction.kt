/*
 * Function object that pops the current destination off the back stack whenever it is invoked; the
 * Boolean result of the pop is discarded.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

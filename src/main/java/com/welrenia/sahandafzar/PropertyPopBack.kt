/*
 * Pops the top entry off the controller's back stack, ignoring whether anything was popped.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class PropertyPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

/*
 * Back handler for settings that pops the top entry off the back stack.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class SettingsPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

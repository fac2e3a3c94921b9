/*
 * Back handler for the terms screen that pops the top back-stack entry.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class TermsPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

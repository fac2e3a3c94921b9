/*
 * Back handler for the privacy policy screen that pops the top back-stack entry.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class PrivacyPolicyPopBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

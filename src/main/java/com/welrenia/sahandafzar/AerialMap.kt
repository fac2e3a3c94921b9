/*
 * Each invoke pushes Routes.MAP on the held controller with default options, so repeated calls
 * stack copies.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the listings' map from the aerial photos screen; the aerial screen stays below it. */
internal class AerialMap(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Routes.MAP)
    }
}

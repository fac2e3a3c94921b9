/*
 * Turns a property id into navigation to that property's edit route.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class EditPropertyNav(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(propertyId: Int) {
        navController.navigate(Routes.editProperty(propertyId))
    }
}

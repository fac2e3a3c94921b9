package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Function-form lambda: open a property's detail page. */
internal class PropertyDetailNav(
    private val navController: NavHostController,
) : (Int) -> Unit {
    /**
     * Each call pushes a new entry, so repeated taps can stack duplicate detail pages.
     */
    override fun invoke(propertyId: Int) {
        navController.navigate(Routes.detail(propertyId))
    }
}

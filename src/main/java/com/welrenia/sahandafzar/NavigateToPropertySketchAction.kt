package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the property sketch route with its default argument. */
internal class NavigateToPropertySketchAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Called with no arguments, so the route's default value applies.
        navController.navigate(Routes.propertySketch())
    }
}

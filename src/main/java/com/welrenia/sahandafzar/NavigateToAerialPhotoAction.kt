package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens the aerial photo route with its default argument. */
internal class NavigateToAerialPhotoAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // No argument is passed, so the route falls back to its default.
        navController.navigate(Routes.aerialPhoto())
    }
}

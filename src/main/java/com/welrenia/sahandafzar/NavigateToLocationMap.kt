package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

/** Opens a full-screen map pinned at the given location. */
internal class NavigateToLocationMap(private val navController: NavHostController) :
    (Double, Double, String) -> Unit {
    /**
     * All three values pass unchanged into the route built by Routes.locationMap.
     */
    override fun invoke(latitude: Double, longitude: Double, title: String) {
        navController.navigate(Routes.locationMap(latitude, longitude, title))
    }
}

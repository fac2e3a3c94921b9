/*
 * Takes an id and navigates to the route that Routes.detail builds from it.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class NavigateToDetail(private val navController: NavHostController) : (Int) -> Unit {
    override fun invoke(id: Int) = navController.navigate(Routes.detail(id))
}

/*
 * Callback that navigates to the detail route Routes.detail builds from the given id.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

private class NavigateToDetailAction(private val navController: NavHostController) :
    (Int) -> Unit {
    override fun invoke(id: Int) = navController.navigate(Routes.detail(id))
}

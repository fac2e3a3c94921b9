/*
 * Callback that takes an item id and navigates to the route Routes.detail builds from it, so id 7
 * goes to Routes.detail(7).
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavHostController

internal class FavoritesDetailAction(
    private val navController: NavHostController,
) : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        navController.navigate(Routes.detail(id))
    }
}

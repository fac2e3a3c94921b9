/*
 * Navigation destination that draws the favorites screen. It passes the session manager along with
 * two callbacks that share one controller: one opens an item's detail route by id, and one pushes
 * the login route.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.favorites.FavoritesScreen

internal class FavoritesRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Both actions wrap the same navController, so detail and login pushes land on the stack
        // this destination sits on, and back from either returns here.
        FavoritesScreen(
            sessionManager = sessionManager,
            onDetail = FavoritesDetailAction(navController),
            onLogin = FavoritesLoginAction(navController),
        )
    }
}

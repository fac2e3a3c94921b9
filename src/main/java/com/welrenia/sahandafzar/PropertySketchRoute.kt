/*
 * Registers the property sketch destination, reads its optional forListing flag and gives the
 * screen callbacks for going back, returning a sketch result to the previous entry, logging in and
 * opening the wallet.
 */
package com.welrenia.sahandafzar

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.sketch.PropertySketchScreen

fun NavGraphBuilder.propertySketchRoute(
    navController: NavHostController,
    sessionManager: SessionManager,
) {
    composable(
        route = Routes.PROPERTY_SKETCH,
        arguments = listOf(
            navArgument("forListing") {
                // The declared default lets callers open the route without the flag, and the read
                // below also falls back to false when arguments are null.
                type = NavType.BoolType
                defaultValue = false
            }
        )
    ) { backStackEntry ->
        val forListing = backStackEntry.arguments?.getBoolean("forListing") ?: false
        // The result callback stores the URI before popping (CroquisResultCallback.kt), because
        // afterwards previousBackStackEntry no longer refers to the caller.
        PropertySketchScreen(
            sessionManager = sessionManager,
            onBack = onBack(navController),
            forListing = forListing,
            onReturnToListing = onReturnToListing(navController),
            onNavigateToLogin = onNavigateToLogin(navController),
            onNavigateToWallet = NavigateToWallet(navController),
        )
    }
}

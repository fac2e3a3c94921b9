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
    // forListing defaults to false, so the route still matches when the flag is omitted. The ?:
    // false below also covers a null arguments bundle.
    composable(
        route = Routes.PROPERTY_SKETCH,
        arguments = listOf(
            navArgument("forListing") {
                type = NavType.BoolType
                defaultValue = false
            }
        )
    ) { backStackEntry ->
        val forListing = backStackEntry.arguments?.getBoolean("forListing") ?: false
        // The URI is stored before popping, because afterwards previousBackStackEntry no longer
        // refers to the caller. If there is no previous entry, the URI is dropped but the pop
        // still happens.
        PropertySketchScreen(
            sessionManager = sessionManager,
            onBack = { navController.popBackStack() },
            forListing = forListing,
            onReturnToListing = { uri ->
                // آدرس فایل کروکی روی savedStateHandle مقصد قبلی نوشته می‌شود.
                navController.previousBackStackEntry
                    ?.savedStateHandle
                    ?.set("croquis_result_uri", uri.toString())
                navController.popBackStack()
            },
            onNavigateToLogin = { navController.navigate("login") },
            onNavigateToWallet = { navController.navigate(Routes.wallet()) },
        )
    }
}

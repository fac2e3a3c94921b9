/*
 * Renders the aerial photo destination by reading the optional forListing flag from the back-stack
 * entry and passing it, the shared SessionManager and navigation callbacks built on the same
 * controller to AerialPhotoScreen.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.aerial.AerialPhotoScreen

internal class AerialPhotoRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle falls back to false, so the screen can also be opened without
        // the flag.
        val forListing = backStackEntry.arguments?.getBoolean("forListing") ?: false
        AerialPhotoScreen(
            sessionManager = sessionManager,
            onBack = PopBackStackAction(navController),
            forListing = forListing,
            onSelect = onReturnToListing(navController),
            onMap = AerialMap(navController),
            onOpenWallet = NavigateToWallet(navController),
        )
    }
}

/*
 * Renders the settings destination by passing the shared SettingsManager to SettingsScreen. Back
 * pops the stack, and the two legal links push the privacy and terms routes.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.settings.SettingsManager
import com.welrenia.sahandafzar.ui.settings.SettingsScreen

internal class SettingsRoute(
    private val settingsManager: SettingsManager,
    private val navController: NavHostController,
) {
    /**
     * Neither the scope nor the back-stack entry is read, so the screen depends only on the
     * constructor values.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SettingsScreen(
            settingsManager = settingsManager,
            onBack = SettingsPopBack(navController),
            onOpenPrivacyPolicy = NavigateToPrivacyPolicy(navController),
            onOpenTerms = NavigateToTerms(navController),
        )
    }
}

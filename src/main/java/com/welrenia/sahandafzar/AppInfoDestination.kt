package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.ui.appinfo.AppInfoScreen

/** Destination (Composable context): renders [AppInfoScreen]. */
internal class AppInfoDestination(
    private val navController: NavHostController,
) {
    /**
     * Animation scope and back-stack entry are unused; this screen reads no route arguments.
     */
    @Composable
    operator fun invoke(composableScope: AnimatedContentScope, it: NavBackStackEntry) {
        // Back is handled by AppInfoBackAction, bound to this controller.
        AppInfoScreen(onBack = AppInfoBackAction(navController))
    }
}

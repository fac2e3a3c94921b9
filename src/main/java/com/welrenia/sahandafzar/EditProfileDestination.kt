package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welrenia.sahandafzar.data.session.SessionManager

/** Destination (Composable context): resolve the token, then render [EditProfileScreen]. */
internal class EditProfileDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    /**
     * The back-stack entry is not read. The token comes from TokenGatedContent, not route
     * arguments.
     */
    @Composable
    operator fun invoke(composableScope: AnimatedContentScope, it: NavBackStackEntry) {
        // EditProfileScreen renders only when TokenGatedContent invokes the content with a token.
        // The piece is called directly: a class can't stand in for a composable function type.
        TokenGatedContent(
            sessionManager = sessionManager,
            navController = navController,
            content = { token -> EditProfileTokenContent(sessionManager, navController)(token) },
        )
    }
}

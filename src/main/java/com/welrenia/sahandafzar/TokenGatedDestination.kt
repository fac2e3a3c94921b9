/*
 * Opens the chat screen for a property inside TokenGatedContent, which supplies the token, after
 * reading the property id and an optional buyer id from the back-stack entry.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.chat.ChatScreen

internal class TokenGatedDestination(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Falls back to 0 without an arguments bundle. On the next line, getInt gives 0 for a
        // missing buyerId and takeIf turns 0 or -1 into null, while 7 stays 7.
        val propertyId = backStackEntry.arguments?.getInt("propertyId") ?: 0
        // A non-positive buyer id means no particular buyer was given.
        val buyerId = backStackEntry.arguments?.getInt("buyerId")?.takeIf { it > 0 }
        TokenGatedContent(sessionManager, navController) { token ->
            ChatScreen(
                propertyId = propertyId,
                token = token,
                onBack = { navController.popBackStack() },
                buyerId = buyerId
            )
        }
    }
}

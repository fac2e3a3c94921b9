/*
 * Draws the saved-search screen for a token string handed in by the caller, along with a back
 * callback that pops the nav controller.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.ui.savedsearch.SavedSearchScreen

internal class SavedSearchRouteContent(
    private val navController: NavHostController,
) {
    /**
     * Takes the token directly instead of scope and entry, so it can serve as the content lambda
     * of a token-gated route.
     */
    @Composable
    operator fun invoke(
        token: String,
    ) {
        SavedSearchScreen(
            token = token,
            onBack = SavedSearchBackAction(navController),
        )
    }
}

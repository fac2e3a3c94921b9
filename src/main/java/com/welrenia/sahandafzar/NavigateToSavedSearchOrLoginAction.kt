/*
 * Chooses between two destinations from the session held in a Compose State, read at the moment of
 * the tap rather than when the action was built.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.UserSession

/** Opens saved-search, or login when there is no session. */
internal class NavigateToSavedSearchOrLoginAction(
    private val navController: NavHostController,
    private val sessionState: State<UserSession?>,
) : () -> Unit {
    override fun invoke() {
        // A null session routes to login; any non-null session goes straight to saved_search.
        if (sessionState.value == null) {
            navController.navigate("login")
        } else {
            navController.navigate("saved_search")
        }
    }
}

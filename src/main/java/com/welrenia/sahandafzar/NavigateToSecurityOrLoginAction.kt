/*
 * Chooses between two destinations from the session held in a Compose State, read when invoked, so
 * a later login or logout changes the target.
 */
package com.welrenia.sahandafzar

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.UserSession

/** Opens account security, or login when there is no session. */
internal class NavigateToSecurityOrLoginAction(
    private val navController: NavHostController,
    private val sessionState: State<UserSession?>,
) : () -> Unit {
    override fun invoke() {
        // A null session routes to login; any non-null session opens security directly.
        if (sessionState.value == null) {
            navController.navigate("login")
        } else {
            navController.navigate("security")
        }
    }
}

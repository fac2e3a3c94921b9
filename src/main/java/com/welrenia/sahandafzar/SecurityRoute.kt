/*
 * Security destination: SecurityScreen gets the session manager and two exits. One pops just this
 * screen; the other returns straight to the account tab, dropping everything above it.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.security.SecurityScreen

/**
 * مقصد ناوبری صفحه امنیت حساب
 */
class SecurityRoute(
    private val sessionManager: SessionManager,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        SecurityScreen(
            sessionManager,
            {
                // Returns false and leaves the stack as it is when nothing can be popped.
                navController.popBackStack()
            },
            {
                // Pops back to "account" and keeps it on the stack without saving the popped
                // screens' state. If "account" is not on the stack, nothing is popped.
                navController.popBackStack("account",false,false)
            },
        )
    }
}

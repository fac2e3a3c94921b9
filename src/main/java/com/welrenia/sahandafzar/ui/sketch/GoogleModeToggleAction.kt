/*
 * Closes the provider menu, switches the Google route to its next mode, publishes the route
 * version and shows a snackbar naming the new mode.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoogleModeToggleAction(
    private val scope: CoroutineScope,
    private val showProviderMenu: MutableState<Boolean>,
    private val routeVersion: MutableState<Int>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        setShowProviderMenu(showProviderMenu, false)
        GoogleRoute.setMode(GoogleRoute.nextMode())
        // The probe runs without blocking the click. The version is published again when it
        // returns, so observers see both the switch and any probe result.
        scope.launch {
            GoogleRoute.probe()
            setRouteVersion(routeVersion, GoogleRoute.version)
        }
        setRouteVersion(routeVersion, GoogleRoute.version)
        toast(
            scope, snackbarHostState,
            "مسیر: ${GoogleRoute.mode.label} — اگر تصویر گوگل نمی‌آید یکی از حالت‌ها (خودکار/پراکسی/مستقیم) را امتحان کنید"
        )
    }
}

/*
 * Closes the provider menu, switches the Bing route to its next mode, publishes the route version
 * and shows a snackbar naming the new mode.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BingModeToggleAction(
    private val scope: CoroutineScope,
    private val showProviderMenu: MutableState<Boolean>,
    private val routeVersion: MutableState<Int>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        setShowProviderMenu(showProviderMenu, false)
        BingRoute.setMode(BingRoute.nextMode())
        // The version is published once now and again after the probe returns, so observers react
        // to the switch at once and to whatever the probe changes.
        scope.launch {
            BingRoute.probe()
            setRouteVersion(routeVersion, BingRoute.version)
        }
        setRouteVersion(routeVersion, BingRoute.version)
        toast(
            scope, snackbarHostState,
            "مسیر: ${BingRoute.mode.label} — اگر تصویر Bing نمی‌آید یکی از حالت‌ها را امتحان کنید"
        )
    }
}

/*
 * Zero-argument function object that keeps seven inputs and forwards them to requestMyLocation on
 * each call, including the permission launcher and the locating and userFoundPlace states.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class RequestMyLocation(
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val scope: CoroutineScope,
    private val mapController: SketchMapController,
    private val locating: MutableState<Boolean>,
    private val userFoundPlace: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override operator fun invoke() {
        // No view model or pendingGps holder is passed, so the callee gets only context, map,
        // permission, state and snackbar access from here.
        requestMyLocation(context, permissionLauncher, scope, mapController, locating, userFoundPlace, snackbarHostState)
    }
}

/*
 * Wraps addCornerAtGps in a zero-argument function object that keeps its ten inputs and passes
 * them through on every call. Besides the map, view model and snackbar, it hands over a launcher
 * for multi-permission requests and the pendingGps holder for an optional deferred action, both
 * shared with whoever built this object.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class AddCornerAtGps(
    private val viewModel: PropertySketchViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val gpsBusy: MutableState<Boolean>,
    private val context: Context,
    private val mapController: SketchMapController,
    private val haptics: HapticFeedback,
    private val userFoundPlace: MutableState<Boolean>,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingGps: MutableState<(() -> Unit)?>,
) : () -> Unit {
    override operator fun invoke() {
        addCornerAtGps(
            viewModel, scope, snackbarHostState, gpsBusy, context, mapController,
            haptics, userFoundPlace, permissionLauncher, pendingGps,
        )
    }
}

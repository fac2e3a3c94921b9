/*
 * Wraps addBuildingCornerAtGps and its ten inputs as a no-argument callback. State holders such as
 * gpsBusy and userFoundPlace are passed by reference, so the callee reads and writes the live
 * values rather than copies taken at construction.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.CoroutineScope

internal class AddBuildingCornerAtGpsLambda(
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
        addBuildingCornerAtGps(
            viewModel,
            scope,
            snackbarHostState,
            gpsBusy,
            context,
            mapController,
            haptics,
            userFoundPlace,
            permissionLauncher,
            pendingGps,
        )
    }
}

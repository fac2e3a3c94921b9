/*
 * Calls autoFallback inside a coroutine launched on the captured scope, with SketchBaseMap.GOOGLE
 * as the final argument. It passes along the center, camera, map provider, focus, fit nonce,
 * moving id and snackbar state.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchCenterFallbackAction(
    private val scope: CoroutineScope,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val camera: SketchCamera,
    private val context: Context,
    private val mapProvider: MutableState<SketchBaseMap>,
    private val mapFocus: MutableState<SketchMapFocus?>,
    private val fitNonce: MutableState<Long>,
    private val movingId: MutableState<String?>,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        // Launching on scope ties the work to that scope's lifetime. Cancelling the scope also
        // cancels a fallback that is still running.
        scope.launch {
            autoFallback(centerState, camera, context, scope, mapProvider, mapFocus, fitNonce, movingId, snackbarHostState, SketchBaseMap.GOOGLE)
        }
    }
}

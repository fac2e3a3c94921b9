/*
 * Adapts selectProvider to a one-argument callback. The constructor captures the context,
 * coroutine scope, snackbar host and map state holders, and each call forwards all of them
 * together with the chosen base map.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class SelectProviderAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val mapProvider: MutableState<SketchBaseMap>,
    private val movingId: MutableState<String?>,
    private val mapFocus: MutableState<SketchMapFocus?>,
    private val fitNonce: MutableState<Long>,
) : (SketchBaseMap) -> Unit {
    override fun invoke(it: SketchBaseMap) {
        // The arguments are passed by position, so their order must match selectProvider's
        // parameter list.
        selectProvider(
            context,
            scope,
            snackbarHostState,
            mapProvider,
            movingId,
            mapFocus,
            fitNonce,
            it,
        )
    }
}

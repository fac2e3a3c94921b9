/*
 * Handles picking a base map from the provider menu. It closes the menu first and then passes the
 * chosen provider, together with the context, snackbar host, map provider, moving id, focus and
 * fit-nonce state, to selectProvider.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import android.content.Context

import kotlinx.coroutines.CoroutineScope

internal fun ProviderMenuSelect(
    provider: SketchBaseMap,
    showProviderMenu: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    mapProvider: MutableState<SketchBaseMap>,
    movingId: MutableState<String?>,
    mapFocus: MutableState<SketchMapFocus?>,
    fitNonce: MutableState<Long>,
) {
    showProviderMenu.value = false
    // Arguments follow selectProvider's own parameter order, so provider comes last here, while it
    // comes first in this function's signature.
    selectProvider(
        context,
        scope,
        snackbarHostState,
        mapProvider,
        movingId,
        mapFocus,
        fitNonce,
        provider,
    )
}

/*
 * Closes the provider menu and purges the tile cache, handing over the controller's map view when
 * it has one. It then drops the loaded OSM details and bumps the refresh nonce to force a reload,
 * and confirms with a snackbar.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearMapCacheAction(
    private val context: Context,
    private val mapController: SketchMapController,
    private val showProviderMenu: MutableState<Boolean>,
    private val osmDetails: MutableState<OsmDetails?>,
    private val refreshNonce: MutableState<Int>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        setShowProviderMenu(showProviderMenu, false)
        // When the map view is null, listOfNotNull yields an empty list, so no view is passed.
        SketchTileSource.purgeCache(context, listOfNotNull(mapController.mapView))
        // Drop the current OSM details and force a full reload.
        setOsmDetails(osmDetails, null)
        // Only the change matters, for example 4 becomes 5.
        setRefreshNonce(refreshNonce, getRefreshNonce(refreshNonce) + 1)
        toast(
            scope, snackbarHostState,
            "کشِ نقشه پاک شد؛ تصویر و تغییراتِ تازه دوباره دریافت می‌شود (نیاز به اینترنت)"
        )
    }
}

package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.welrenia.sahandafzar.data.session.SessionManager

import kotlinx.coroutines.CoroutineScope

/**
 * Content of a dropdown menu over a ColumnScope; it owns none of the state it toggles, since every
 * holder comes from the caller.
 */
internal class SketchMapDropdownContent(
    private val context: Context,
    private val snapEnabled: MutableState<Boolean>,
    private val mapProvider: MutableState<SketchBaseMap>,
    private val showProviderMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String>,
    private val mapFocus: MutableState<SketchMapFocus>,
    private val fitNonce: MutableState<Long>,
    private val routeVersion: MutableState<Int>,
    private val sessionManager: SessionManager,
    private val onLoginRequired: () -> Unit,
    private val centerState: MutableState<Pair<Double, Double>>,
    private val showMapReport: MutableState<Boolean>,
    private val mapController: SketchMapController,
    private val osmDetails: MutableState<OsmDetails>,
    private val refreshNonce: MutableState<Int>,
    private val highlightRecent: MutableState<Boolean>,
    private val satelliteMaxZoom: MutableState<Int>,
    private val showOsmDetails: MutableState<Boolean>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // One item per map returned by availableBaseMaps, in its order; the list is fetched again
        // on every composition of the menu.
        availableBaseMaps(context).forEach { map ->
            DropdownMenuItem(
                text = BaseMapLabel(map, mapProvider),
                onClick = BaseMapSelected(
                    map,
                    showProviderMenu,
                    context,
                    scope,
                    snackbarHostState,
                    mapProvider,
                    movingId,
                    mapFocus,
                    fitNonce,
                ),
                leadingIcon = BaseMapIcon(map, mapProvider),
            )
        }
        DropdownMenuItem(
            text = SnapToggleLabel(snapEnabled),
            onClick = remember(snapEnabled) {
                // remember keyed on snapEnabled reuses one action object across recompositions
                // while the same state holder is passed; the other onClick objects are rebuilt on
                // every recomposition.
                SnapToggleAction(showProviderMenu, snapEnabled)
            },
            leadingIcon = SnapToggleIcon(snapEnabled),
        )
        // Reading mapProvider.value here subscribes this content to provider changes, so switching
        // base map adds or removes these conditional items on the next recomposition.
        if (mapProvider.value == SketchBaseMap.BING) {
            DropdownMenuItem(
                text = bingLabel,
                onClick = BingItemAction(scope, showProviderMenu, routeVersion, snackbarHostState),
                leadingIcon = bingIcon,
            )
        }
        if (mapProvider.value.isGoogleTiles) {
            DropdownMenuItem(
                text = googleTilesLabel,
                onClick = GoogleTilesAction(scope, showProviderMenu, routeVersion, snackbarHostState),
                leadingIcon = googleTilesIcon,
            )
        }
        DropdownMenuItem(
            text = reportLabel,
            onClick = ReportAction(
                scope,
                showProviderMenu,
                sessionManager,
                onLoginRequired,
                centerState,
                snackbarHostState,
                showMapReport,
            ),
            leadingIcon = reportIcon,
        )
        DropdownMenuItem(
            text = osmLabel,
            onClick = MapControllerAction(context, mapController, showProviderMenu, osmDetails, refreshNonce, scope, snackbarHostState),
            leadingIcon = osmIcon,
        )
        // These three items appear only while the selected provider is imagery; their values
        // survive being hidden because the state holders live outside this menu.
        if (mapProvider.value.isImagery) {
            DropdownMenuItem(
                text = HighlightRecentLabel(highlightRecent),
                onClick = HighlightRecentAction(showProviderMenu, highlightRecent, scope, snackbarHostState),
                leadingIcon = highlightRecentIcon,
            )
            DropdownMenuItem(
                text = SatelliteMaxZoomLabel(satelliteMaxZoom),
                onClick = SatelliteMaxZoomAction(showProviderMenu, satelliteMaxZoom, scope, snackbarHostState),
                leadingIcon = satelliteMaxZoomIcon,
            )
            DropdownMenuItem(
                text = OsmDetailsLabel(showOsmDetails),
                onClick = OsmDetailsToggleAction(showProviderMenu, showOsmDetails, osmDetails, scope, snackbarHostState),
                leadingIcon = osmDetailsIcon,
            )
        }
    }
}

/*
 * Builds the sketch screen's map menu as rows of Material dropdown items. ProviderMenuItems is the
 * entry point: it packs its arguments into a SketchMapDropdownContent and invokes it inside the
 * caller's column. Each row reads or writes MutableState holders owned by the screen, so a click
 * changes shared screen state and the labels re-render from that same state. The selected
 * mapProvider decides which rows appear: route rows only for Bing or Google tiles, and three extra
 * rows only for imagery maps.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector

import com.welrenia.sahandafzar.data.session.SessionManager
import com.welrenia.sahandafzar.ui.common.Text

import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; every field is a holder or service from the screen, and each row's
 * action receives only the subset it needs.
 */
internal class SketchMapDropdownContent(
    private val context: Context,
    private val snapEnabled: MutableState<Boolean>,
    private val mapProvider: MutableState<SketchBaseMap>,
    private val showProviderMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val movingId: MutableState<String?>,
    private val mapFocus: MutableState<SketchMapFocus?>,
    private val fitNonce: MutableState<Long>,
    private val routeVersion: MutableState<Int>,
    private val sessionManager: SessionManager,
    private val onLoginRequired: () -> Unit,
    private val centerState: MutableState<Pair<Double, Double>?>,
    private val showMapReport: MutableState<Boolean>,
    private val mapController: SketchMapController,
    private val osmDetails: MutableState<OsmDetails?>,
    private val refreshNonce: MutableState<Int>,
    private val highlightRecent: MutableState<Boolean>,
    private val satelliteMaxZoom: MutableState<Int>,
    private val showOsmDetails: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // One row per map returned for this context; its label and check icon both compare the
        // row's map with mapProvider, and a click passes the choice plus the focus and fit state
        // to ProviderMenuSelect.
        availableBaseMaps(context).forEach { map ->
            DropdownMenuItem(
                text = { ProviderLabelText(map, mapProvider) },
                onClick = {
                    ProviderMenuSelect(
                    map,
                    showProviderMenu,
                    context,
                    scope,
                    snackbarHostState,
                    mapProvider,
                    movingId,
                    mapFocus,
                    fitNonce,
                    )
                },
                leadingIcon = { ProviderCheckIcon(map, mapProvider) },
            )
        }
        DropdownMenuItem(
            text = { SnapEnabledText(snapEnabled) },
            onClick = remember(snapEnabled) {
                // remember keyed on snapEnabled keeps one action object across recompositions
                // while the same holder is passed, and builds a new one if a different holder
                // arrives.
                ToggleSnapAction(showProviderMenu, snapEnabled)
            },
            leadingIcon = { SnapIcon(snapEnabled)() },
        )
        // Reading mapProvider.value here subscribes this composition to it, so the Bing route row
        // appears or disappears as soon as the provider changes.
        if (mapProvider.value == SketchBaseMap.BING) {
            DropdownMenuItem(
                text = { RouteModeText("Bing", BingRoute.mode) },
                onClick = BingModeToggleAction(scope, showProviderMenu, routeVersion, snackbarHostState),
                leadingIcon = { RouteIcon() },
            )
        }
        // RouteModeText serves Google too because GoogleRoute.mode has the BingRoute.Mode type;
        // unlike the snap toggle, these route actions are rebuilt on every composition.
        if (mapProvider.value.isGoogleTiles) {
            DropdownMenuItem(
                text = { RouteModeText("گوگل", GoogleRoute.mode) },
                onClick = GoogleModeToggleAction(scope, showProviderMenu, routeVersion, snackbarHostState),
                leadingIcon = { RouteIcon() },
            )
        }
        // Shown for every provider; its action gets the session, the login callback and the
        // current map center along with the report flag.
        DropdownMenuItem(
            text = { ReportTitleLabel() },
            onClick = MapReportAction(
                scope,
                showProviderMenu,
                sessionManager,
                onLoginRequired,
                centerState,
                snackbarHostState,
                showMapReport,
            ),
            leadingIcon = { MenuIcon(Icons.Filled.Flag) },
        )
        // The leading icon is the shared slot from PropertySketchScreenLabels, passed as-is rather
        // than through MenuIcon.
        DropdownMenuItem(
            text = { RefreshMapLabel() },
            onClick = ClearMapCacheAction(context, mapController, showProviderMenu, osmDetails, refreshNonce, scope, snackbarHostState),
            leadingIcon = PropertySketchScreenLabels.refreshMapIcon,
        )
        // These three rows exist only for imagery maps; each action is handed showProviderMenu and
        // the snackbar host together with its own state.
        if (mapProvider.value.isImagery) {
            DropdownMenuItem(
                text = { HighlightRecentLabel(highlightRecent)() },
                onClick = { HighlightRecentToggle(showProviderMenu, highlightRecent, scope, snackbarHostState) },
                leadingIcon = { MenuIcon(Icons.Filled.NewReleases) },
            )
            DropdownMenuItem(
                text = { SatelliteZoomText(satelliteMaxZoom) },
                onClick = { SatelliteZoomNext(showProviderMenu, satelliteMaxZoom, scope, snackbarHostState) },
                leadingIcon = { MenuIcon(Icons.Filled.ZoomIn) },
            )
            DropdownMenuItem(
                text = { OsmDetailsText(showOsmDetails) },
                onClick = { OsmDetailsToggle(showProviderMenu, showOsmDetails, osmDetails, scope, snackbarHostState) },
                leadingIcon = { LayersIcon() },
            )
        }
    }
}

/** The menu's leading icons, tinted like the other items. */
@Composable
private fun MenuIcon(icon: ImageVector) {
    // contentDescription is null because the row's text already names the action, so the icon is
    // decorative.
    Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

@Composable
private fun RouteIcon() = MenuIcon(Icons.Filled.Route)

/** The tile route in use for a provider: automatic, the site's proxy or direct. */
@Composable
private fun RouteModeText(provider: String, mode: BingRoute.Mode) {
    // The provider name goes before mode.label, so the Bing and Google rows differ only in that
    // name and their route's mode.
    Text("مسیرِ تصویرِ $provider: ${mode.label}", color = MaterialTheme.colorScheme.onSurface)
}

/** The provider menu's items (SketchMenuContent). */
@Composable
internal fun ColumnScope.ProviderMenuItems(
    context: Context,
    snapEnabled: MutableState<Boolean>,
    mapProvider: MutableState<SketchBaseMap>,
    showProviderMenu: MutableState<Boolean>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    movingId: MutableState<String?>,
    mapFocus: MutableState<SketchMapFocus?>,
    fitNonce: MutableState<Long>,
    routeVersion: MutableState<Int>,
    sessionManager: SessionManager,
    onLoginRequired: () -> Unit,
    centerState: MutableState<Pair<Double, Double>?>,
    showMapReport: MutableState<Boolean>,
    mapController: SketchMapController,
    osmDetails: MutableState<OsmDetails?>,
    refreshNonce: MutableState<Int>,
    highlightRecent: MutableState<Boolean>,
    satelliteMaxZoom: MutableState<Int>,
    showOsmDetails: MutableState<Boolean>,
) {
    // Arguments are positional and five are MutableState<Boolean>, so swapping any two still
    // compiles; keep this order matched to the constructor. A new instance is built on each
    // composition and invoked with this column.
    SketchMapDropdownContent(
        context, snapEnabled, mapProvider, showProviderMenu, scope, snackbarHostState, movingId, mapFocus,
        fitNonce, routeVersion, sessionManager, onLoginRequired, centerState, showMapReport, mapController,
        osmDetails, refreshNonce, highlightRecent, satelliteMaxZoom, showOsmDetails,
    ).invoke(this)
}

/*
 * Draws the sketch screen's two top controls: an overflow menu that offers a new sketch, and a
 * base-map menu whose entries come from ProviderMenuItems. Each dropdown's visibility lives in a
 * MutableState flag owned by the caller. Its icon button sets the flag to true, and dismissing the
 * menu or picking an item sets it back to false. Of the many parameters, only the view model, step
 * and the three menu flags are read here. The rest pass straight through to ProviderMenuItems.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.welrenia.sahandafzar.data.session.SessionManager

import kotlinx.coroutines.CoroutineScope

/**
 * The two menus are decided separately. One, both or neither may appear, depending on whether the
 * view model holds any points, buildings or neighbors and on whether the step is FINISH.
 */
@Composable
@Suppress("FunctionName")
internal fun SketchMenuContent(
    viewModel: PropertySketchViewModel,
    step: SketchStep,
    showSketchMenu: MutableState<Boolean>,
    showNewSketch: MutableState<Boolean>,
    showProviderMenu: MutableState<Boolean>,
    context: Context,
    snapEnabled: MutableState<Boolean>,
    mapProvider: MutableState<SketchBaseMap>,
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
    // The sketch menu is only offered once something has been drawn.
    if (viewModel.points.isNotEmpty() || viewModel.buildings.isNotEmpty() || viewModel.neighbors.isNotEmpty()) {
        // Each menu sits in its own Box, so its DropdownMenu opens next to its own icon button
        // rather than next to the other one.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { showSketchMenu.value = true }) {
                Icon(Icons.Default.MoreVert, contentDescription = "گزینه‌های نقشه")
            }
            DropdownMenu(
                expanded = showSketchMenu.value,
                onDismissRequest = { showSketchMenu.value = false },
            ) {
                // Choosing a new sketch only raises showNewSketch and closes this menu. Whatever
                // reacts to that flag does the actual reset.
                DropdownMenuItem(
                    text = { Text("طرح جدید") },
                    onClick = {
                        showNewSketch.value = true
                        showSketchMenu.value = false
                    },
                )
            }
        }
    }
    // On the FINISH step the base-map menu is hidden, so nothing passed to ProviderMenuItems can
    // be changed from here at that stage.
    if (step != SketchStep.FINISH) {
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { showProviderMenu.value = true }) {
                Text("🗺️", style = androidx.compose.material3.MaterialTheme.typography.titleMedium)
            }
            // The onDismissRequest handler covers taps outside the menu and the back press.
            // Closing the menu after an item is picked is up to the items themselves, which is why
            // they receive showProviderMenu.
            DropdownMenu(
                expanded = showProviderMenu.value,
                onDismissRequest = { showProviderMenu.value = false },
            ) {
                // The map controller, the nonces and the focus and center states all go to
                // ProviderMenuItems, so the map reacts to an item choice through those shared
                // holders.
                ProviderMenuItems(
                    context = context,
                    snapEnabled = snapEnabled,
                    mapProvider = mapProvider,
                    showProviderMenu = showProviderMenu,
                    scope = scope,
                    snackbarHostState = snackbarHostState,
                    movingId = movingId,
                    mapFocus = mapFocus,
                    fitNonce = fitNonce,
                    routeVersion = routeVersion,
                    sessionManager = sessionManager,
                    onLoginRequired = onLoginRequired,
                    centerState = centerState,
                    showMapReport = showMapReport,
                    mapController = mapController,
                    osmDetails = osmDetails,
                    refreshNonce = refreshNonce,
                    highlightRecent = highlightRecent,
                    satelliteMaxZoom = satelliteMaxZoom,
                    showOsmDetails = showOsmDetails,
                )
            }
        }
    }
}

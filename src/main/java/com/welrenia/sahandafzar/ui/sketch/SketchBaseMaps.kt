/*
 * Decides which base maps the sketch offers, applies one to an osmdroid MapView and draws the chip
 * row for switching between them. availableBaseMaps filters the enum by whether Google is usable,
 * and SketchBaseMapSwitch reports the user's pick through onSelect. applyBaseMap then sets the
 * tile source, zoom limit and attribution, remembering the applied key in the view's tag so
 * repeated calls are cheap. fallbackOrder lists the layers to try next when one has no tiles.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.brandNavyDark
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay

/**
 * Google is offered only when googleMapsProblem reports nothing. The other entries keep enum
 * order.
 */
fun availableBaseMaps(context: Context): List<SketchBaseMap> =
    if (googleMapsProblem(context) == null) SketchBaseMap.entries
    else SketchBaseMap.entries.filter { it != SketchBaseMap.GOOGLE }

/** Tile source + max zoom. [loupe] = looser cap for the loupe. */
fun applyBaseMap(view: MapView, baseMap: SketchBaseMap, loupe: Boolean = false, satelliteMaxZoom: Int = 18) {
    // Tiles only reload when the base map, the satellite zoom cap or the
    // Bing/Google route version changes.
    val key = Triple(
        baseMap,
        satelliteMaxZoom,
        when {
            // The Bing and Google keys include their route's version. A version change then
            // reloads tiles even when the base map and zoom cap stay the same, while the other
            // maps always use 0.
            baseMap == SketchBaseMap.BING -> BingRoute.version
            baseMap.isGoogleTiles -> GoogleRoute.version
            else -> 0
        },
    )
    // The view's tag doubles as the cache of the last applied key, so repeated calls with the same
    // key skip the tile reload. Anything else written to the tag forces one reload.
    if (view.tag == key) return
    view.tag = key
    // This flag is used only for the view zoom limit below, where streets get 21.
    val streets = baseMap == SketchBaseMap.STREET
    // Each imagery source is built fresh with the requested cap, and STREET reuses one shared
    // source.
    val source: ITileSource = when (baseMap) {
        SketchBaseMap.STREET -> SketchTileSource.STREET
        // Bing is never capped below zoom 19. A cap of 18 becomes 19, and a cap of 20 stays 20.
        SketchBaseMap.BING -> SketchTileSource.bing(maxOf(satelliteMaxZoom, 19))
        // GOOGLE_SAT and GOOGLE_HYBRID share one builder and differ only in the layer letter
        // passed to it.
        SketchBaseMap.GOOGLE_SAT -> SketchTileSource.google("s", satelliteMaxZoom)
        SketchBaseMap.GOOGLE_HYBRID -> SketchTileSource.google("y", satelliteMaxZoom)
        else -> SketchTileSource.satellite(satelliteMaxZoom)
    }
    view.setTileSource(source)
    // This view zoom limit is separate from the tile source cap. The loupe always allows 22,
    // whatever the base map.
    view.setMaxZoomLevel(
        if (loupe) 22.0
        else if (streets || baseMap.isGoogleTiles) 21.0
        else 20.0,
    )
    // Attribution names the tile source in use.
    (view.overlays.filterIsInstance<CopyrightOverlay>().firstOrNull())?.let { copyright ->
        copyright.setCopyrightNotice(when (baseMap) {
            SketchBaseMap.STREET -> "© OpenStreetMap contributors"
            SketchBaseMap.BING -> "© Microsoft Bing"
            SketchBaseMap.GOOGLE_SAT, SketchBaseMap.GOOGLE_HYBRID -> "© Google"
            else -> "Esri, Maxar — از طریق tiles.example"
        })
    }
    // Redraws so the new tiles and attribution appear at once.
    view.invalidate()
}

/**
 * Horizontal row of chips for picking a base map from [options].
 */
@Composable
fun SketchBaseMapSwitch(
    selected: SketchBaseMap,
    options: List<SketchBaseMap>,
    onSelect: (SketchBaseMap) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The selected chip uses the app's brand accent, chosen by the theme's
    // background brightness.
    val darkBackground = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Worked cases: a black background has luminance 0 and picks brandGold, while a white one has
    // luminance 1 and picks brandNavy.
    val selectedBackground = if (darkBackground) brandGold else brandNavy
    // This is used as the selected label colour, so the text contrasts with the selected
    // container: brandNavyDark on gold, or white on navy.
    val fillColor = if (darkBackground) brandNavyDark else Color.White
    // The row scrolls horizontally, so chips wider than the screen stay reachable. The scroll
    // position is remembered across recompositions.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips follow the order of options. If selected is not among them, no chip is shown as
        // selected.
        options.forEach { mode ->
            FilterChip(
                selected = selected == mode,
                onClick = { onSelect(mode) },
                label = { Text(mode.label) },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = MaterialTheme.colorScheme.onSurface,
                    selectedContainerColor = selectedBackground,
                    selectedLabelColor = fillColor,
                ),
            )
        }
    }
}

/** The layers to try when this one has no tiles at a location. */
fun SketchBaseMap.fallbackOrder(): List<SketchBaseMap> = when (this) {
    // No list contains its own layer, so a caller walking the list never retries the one that
    // failed. The when is exhaustive over the enum, so a new entry needs a branch here before the
    // code compiles.
    SketchBaseMap.SATELLITE -> listOf(SketchBaseMap.BING, SketchBaseMap.STREET)
    SketchBaseMap.BING -> listOf(SketchBaseMap.SATELLITE, SketchBaseMap.STREET)
    // STREET falls back to imagery, trying Esri before Bing.
    SketchBaseMap.STREET -> listOf(SketchBaseMap.SATELLITE, SketchBaseMap.BING)
    // The Google layers skip the other Google entries and go straight to Esri, then Bing, then
    // streets.
    SketchBaseMap.GOOGLE_SAT, SketchBaseMap.GOOGLE_HYBRID ->
        listOf(SketchBaseMap.SATELLITE, SketchBaseMap.BING, SketchBaseMap.STREET)
    // This falls back to Google satellite first, before the other providers.
    SketchBaseMap.GOOGLE ->
        listOf(SketchBaseMap.GOOGLE_SAT, SketchBaseMap.SATELLITE, SketchBaseMap.BING, SketchBaseMap.STREET)
}

/*
 * Renders a land sketch (the main parcel, buildings and neighbouring plots or roads) as overlays
 * on a hybrid Google map and keeps the map camera in step with the caller's sketch state. The
 * outer composable owns the camera: it converts the app's zoom scale to Google's using the screen
 * density, reports every camera move back through onCenterChanged, and reacts to focus and
 * fitRequest changes with animations. It also publishes the native map object into the shared
 * SketchMapController. The map center, or a snap result, becomes the live draft position that the
 * overlay composable uses for rubber-band lines and for the corner being moved. Markers are
 * bitmaps cached by string keys, so each key must change whenever its image should change.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PatternItem
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MapsComposeExperimentalApi
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.Polyline
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import com.welrenia.sahandafzar.ui.map.MapSkeletonOverlay
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import kotlin.math.abs
import kotlin.math.ln
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Guided sketch map rendered on Google Maps.
 */
@OptIn(MapsComposeExperimentalApi::class)
@Composable
fun SketchGuidedGoogleMap(
    mapController: SketchMapController,
    camera: SketchCamera,
    points: List<SketchPoint>,
    sideLengths: List<Double?>,
    mode: SketchMapMode,
    movingId: String?,
    onPointTap: (String) -> Unit,
    onSideTap: (Int) -> Unit,
    onCenterChanged: (Double, Double, Double) -> Unit,
    modifier: Modifier = Modifier,
    focus: SketchMapFocus? = null,
    fitRequest: Long = 0L,
    buildings: List<SketchBuilding> = emptyList(),
    activeBuildingId: String? = null,
    snap: SketchSnap.Result? = null,
    neighbors: List<SketchNeighbor> = emptyList(),
    activeNeighborId: String? = null,
    zone: Int = 39,
    landCenter: Pair<Double, Double>? = null,
    onLoadFailed: () -> Unit = {},
) {
    val context = LocalContext.current
    val density = context.resources.displayMetrics.density
    // Base-2 logarithm of the screen density, subtracted from app zooms to get Google zooms and
    // added back when reporting; for density 2.0 it is 1.0, so an app zoom of 17 opens the map at
    // Google zoom 16.
    val googleZoomOffset = remember(density) { ln(density.toDouble()) / ln(2.0) }
    val goldArgb = brandGold.toArgb()
    val navyArgb = brandNavy.toArgb()

    // The saved position is built only on first composition or restored after recreation, so later
    // changes to camera do not move the map; the clamp matches the 3..21 zoom preferences set on
    // the map below.
    val cameraState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(
                LatLng(camera.lat, camera.lon),
                (camera.zoom - googleZoomOffset).toFloat().coerceIn(3f, 21f),
            )
        }
    }

    // Last camera target seen by the collector below; it stays null until the first emission and
    // serves as the draft position when no snap is given.
    var centerLatLng by remember { mutableStateOf<Pair<Double, Double>?>(null) }
    // The collector runs for the life of cameraState, so it reads the newest callback through this
    // state instead of restarting on each recomposition.
    val onCenterChangedLatest by rememberUpdatedState(onCenterChanged)
    // Filled once by the MapEffect inside the map content.
    var googleMap by remember { mutableStateOf<com.google.android.gms.maps.GoogleMap?>(null) }
    var tilesReady by remember { mutableStateOf(false) }
    // Set only by onMapLoaded, unlike tilesReady, which the timeout can also set; the failure
    // check reads this one.
    var realMapLoaded by remember { mutableStateOf(false) }
    val onLoadFailedLatest by rememberUpdatedState(onLoadFailed)

    // Keyed on the map object: when it arrives, the controller gets it together with the current
    // zoom offset; the effect for the initial null does nothing on dispose, and the one holding a
    // map clears the controller's reference when the map changes or leaves composition.
    DisposableEffect(googleMap) {
        val loaded = googleMap
        loaded?.let {
            mapController.googleMap = it
            mapController.googleZoomOffset = googleZoomOffset
        }
        onDispose { if (loaded != null) mapController.googleMap = null }
    }

    // snapshotFlow re-reads the position after every camera change and emits only when the triple
    // differs from the last one, so each distinct position is reported once.
    LaunchedEffect(cameraState) {
        snapshotFlow {
            cameraState.position.let { position ->
                Triple(
                    position.target.latitude,
                    position.target.longitude,
                    position.zoom.toDouble(),
                )
            }
        }.collect { (lat, lon, zoom) ->
            centerLatLng = lat to lon
            // Adds the offset back so callers see the app's zoom scale; Google zoom 16 at density
            // 2.0 is reported as 17.
            onCenterChangedLatest(lat, lon, zoom + googleZoomOffset)
        }
    }

    // Hide the skeleton after a timeout even if `onMapLoaded` never fires.
    LaunchedEffect(Unit) {
        delay(4_000)
        // Never reset to false, so the skeleton does not return once hidden.
        tilesReady = true
    }

    // Report a failure if the map hasn't loaded within ten seconds.
    LaunchedEffect(Unit) {
        delay(10_000)
        // Checked once; a load after this moment no longer raises the failure.
        if (!realMapLoaded) onLoadFailedLatest()
    }

    // Restarts only when focus changes to an unequal value, cancelling any animation still
    // running; a null focus leaves the camera alone.
    LaunchedEffect(focus) {
        val target = focus ?: return@LaunchedEffect
        val update = CameraUpdateFactory.newLatLngZoom(
            LatLng(target.lat, target.lon),
            (18.0 - googleZoomOffset).toFloat(),
        )
        // Zoom 18 is in the app's scale and is converted with the same offset as the initial
        // camera.
        cameraState.animate(update)
    }

    // fitRequest acts as a trigger: 0 means no request, and each new value refits once using the
    // points captured in this composition.
    LaunchedEffect(fitRequest) {
        if (fitRequest == 0L) return@LaunchedEffect
        // Corners missing either coordinate are left out of the fit.
        val nodes = points.filter { it.lat != null && it.lon != null }
            .map { LatLng(it.lat!!, it.lon!!) }
        // With no placed corner there is nothing to frame, so the camera stays put.
        if (nodes.isEmpty()) return@LaunchedEffect
        val update: CameraUpdate =
            if (nodes.size == 1) {
                // A single corner has no extent for bounds, so it is centred at app zoom 19.
                CameraUpdateFactory.newLatLngZoom(nodes[0], (19.0 - googleZoomOffset).toFloat())
            } else {
                val bounds = LatLngBounds.builder().apply { nodes.forEach { include(it) } }.build()
                // Padding is 64 dp in pixels; at density 2.75 that is 176 px on each side.
                CameraUpdateFactory.newLatLngBounds(bounds, (64 * density).toInt())
            }
        try {
            cameraState.animate(update)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation from a newer request or from leaving composition still
            // stops the coroutine.
            throw e
        } catch (_: Exception) {
            // A failed fit leaves the camera where it is.
        }
    }

    // A snap result takes priority over the raw map center.
    val snapLatLng = snap?.let { it.lat to it.lon } ?: centerLatLng
    // A draft position exists only while drawing the land, a building or a neighbour, or while a
    // corner is being moved; otherwise no rubber band or live corner is drawn.
    val draftLatLng =
        if (mode == SketchMapMode.ADD || mode == SketchMapMode.BUILDING ||
            mode == SketchMapMode.NEIGHBOR || movingId != null
        ) snapLatLng else null

    Box(modifier) {
        // Rotation and tilt gestures are off and the zoom range is 3..21, matching the clamp used
        // for the initial camera.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraState,
            properties = MapProperties(
                mapType = MapType.HYBRID,
                maxZoomPreference = 21f,
                minZoomPreference = 3f,
            ),
            uiSettings = MapUiSettings(
                compassEnabled = false,
                zoomControlsEnabled = false,
                mapToolbarEnabled = false,
                myLocationButtonEnabled = false,
                rotationGesturesEnabled = false,
                tiltGesturesEnabled = false,
            ),
            onMapLoaded = {
                tilesReady = true
                realMapLoaded = true
            },
        ) {
            // Runs once with the native map and stores it, which triggers the DisposableEffect
            // that hands it to the controller.
            MapEffect(Unit) { map -> googleMap = map }
            SketchGoogleOverlays(
                points = points,
                sideLengths = sideLengths,
                mode = mode,
                movingId = movingId,
                live = draftLatLng?.let { LatLng(it.first, it.second) },
                gold = goldArgb,
                navy = navyArgb,
                density = density,
                onPointTap = onPointTap,
                onSideTap = onSideTap,
                buildings = buildings,
                activeBuildingId = activeBuildingId,
                snap = snap,
                neighbors = neighbors,
                activeNeighborId = activeNeighborId,
                zone = zone,
                landCenter = landCenter,
            )
        }
        // Drawn after the map inside the Box, so it sits on top until tilesReady turns true.
        MapSkeletonOverlay(tilesReady, modifier = Modifier.fillMaxSize())
    }
}

/**
 * Draws all sketch overlays in order: the land outline, buildings, neighbour shapes, side-length
 * labels, land corner pins, neighbour labels and pins, the snap ring, and building labels and
 * pins. Marker zIndex values put the snap ring (5) above the dead-end label (4), pins (3) and name
 * or length labels (2). live is the position the moving corner or the next corner currently
 * follows.
 */
@Composable
private fun SketchGoogleOverlays(
    points: List<SketchPoint>,
    sideLengths: List<Double?>,
    mode: SketchMapMode,
    movingId: String?,
    live: LatLng?,
    gold: Int,
    navy: Int,
    density: Float,
    onPointTap: (String) -> Unit,
    onSideTap: (Int) -> Unit,
    buildings: List<SketchBuilding>,
    activeBuildingId: String?,
    snap: SketchSnap.Result?,
    neighbors: List<SketchNeighbor>,
    activeNeighborId: String?,
    zone: Int,
    landCenter: Pair<Double, Double>?,
) {
    // gold arrives as an ARGB int so it can also be embedded in marker cache keys.
    val goldColor = Color(gold)
    val buildingColor = Color(BUILDING_COLOR)
    // Pins and labels carry numbers only while nothing is being drawn or moved; otherwise
    // corners collapse to plain dots.
    val numbersNeeded = mode != SketchMapMode.ADD &&
        (mode != SketchMapMode.BUILDING || activeBuildingId == null && movingId == null) &&
        (mode != SketchMapMode.NEIGHBOR || activeNeighborId == null && movingId == null) &&
        movingId == null
    // Side labels only once every corner has a position.
    val complete = points.all { it.lat != null && it.lon != null }

    // While a point is dragged, its rendered position follows the map center.
    fun geo(list: List<SketchPoint>): List<LatLng> = list.mapNotNull { point ->
        when {
            // The corner being moved is drawn at the live position; if live is null it falls back
            // to its stored coordinates.
            point.id == movingId && live != null -> live
            // Corners missing a coordinate are dropped, so the returned list can be shorter than
            // the input and its indices need not match.
            point.lat != null && point.lon != null -> LatLng(point.lat!!, point.lon!!)
            else -> null
        }
    }

    // Placed land corners, with the moving one at its live position.
    val main = geo(points)
    // While adding corners the outline stays open; from ADJUST and the other modes onward the land
    // is closed into a polygon.
    if (mode == SketchMapMode.ADD) {
        // The trace is a chain of corners — there's no first→last side yet.
        if (main.size >= 2) Polyline(points = main, color = goldColor, width = 5f * density)
        // Needs at least one placed corner to anchor the dashed segment to the finger.
        if (live != null && main.isNotEmpty()) {
            // Rubber-band: the next side ahead of the finger, and a faint closing ghost from the
            // finger back to the first corner.
            Polyline(
                points = listOf(main.last(), live),
                color = Color.White,
                pattern = DASH_LONG,
                width = 3f * density,
            )
            // The ghost back to the first corner only makes sense once two corners exist; with
            // one, it would overlap the forward segment.
            if (main.size >= 2) {
                Polyline(
                    points = listOf(live, main.first()),
                    color = Color.White.copy(alpha = 0.6f),
                    pattern = DASH_SHORT,
                    width = 2f * density,
                )
            }
        }
    } else if (main.size >= 3) {
        // Three or more corners form a filled polygon; exactly two draw a line and fewer draw only
        // the pins.
        Polygon(
            points = main,
            fillColor = goldColor.copy(alpha = 0.27f),
            strokeColor = goldColor,
            strokeWidth = 5f * density,
        )
    } else if (main.size == 2) {
        Polyline(points = main, color = goldColor, width = 5f * density)
    }

    // Each building follows the same open-while-drawing, closed-otherwise rule as the land, in its
    // own colour.
    buildings.forEach { building ->
        val ring = geo(building.points)
        // Only the building being edited in BUILDING mode is drawn open.
        val isActive = mode == SketchMapMode.BUILDING && building.id == activeBuildingId
        if (isActive) {
            if (ring.size >= 2) {
                Polyline(points = ring, color = buildingColor, width = 5f * density)
            }
            // The rubber band is hidden while a corner is being moved, so the dashed lines only
            // appear when placing new corners.
            if (live != null && ring.isNotEmpty() && movingId == null) {
                Polyline(
                    points = listOf(ring.last(), live),
                    color = Color.White,
                    pattern = DASH_LONG,
                    width = 3f * density,
                )
                if (ring.size >= 2) {
                    Polyline(
                        points = listOf(live, ring.first()),
                        color = Color.White.copy(alpha = 0.6f),
                        pattern = DASH_SHORT,
                        width = 2f * density,
                    )
                }
            }
        } else if (ring.size >= 3) {
            // Finished buildings use a thinner stroke (4) than the land (5) and a stronger fill.
            Polygon(
                points = ring,
                fillColor = buildingColor.copy(alpha = 0.35f),
                strokeColor = buildingColor,
                strokeWidth = 4f * density,
            )
        } else if (ring.size == 2) {
            Polyline(points = ring, color = buildingColor, width = 4f * density)
        }
    }

    // Neighbours render beneath corner pins, in their own colour per kind. Roads are drawn from
    // their derived centreline and band; other neighbours as polygons.
    val neighborGeos = neighbors.map { geo(it.points) }
    // neighborGeos is indexed in parallel with neighbors, so both loops use the same index.
    neighbors.forEachIndexed { index, neighbor ->
        val ring = neighborGeos[index]
        val neighborColor = Color(if (neighbor.kind == NeighborKind.ROAD) ROAD_COLOR else PARCEL_COLOR)
        val isActive = mode == SketchMapMode.NEIGHBOR && neighbor.id == activeNeighborId

        if (neighbor.kind == NeighborKind.ROAD) {
            // Placed corners are converted to coordinate pairs and passed with the zone and land
            // center; roadGeo returns the center and band lists used below and an optional end-cap
            // point.
            val road = roadGeo(ring.map { it.latitude to it.longitude }, neighbor, zone, landCenter)
            // While active, only the centreline is drawn.
            if (isActive && road.center.size >= 2) {
                Polyline(
                    points = road.center.map { LatLng(it.first, it.second) },
                    color = neighborColor,
                    width = 5f * density,
                )
            }
            // Otherwise the road is drawn as its band.
            if (!isActive && road.band.size >= 3) {
                Polygon(
                    points = road.band.map { LatLng(it.first, it.second) },
                    fillColor = neighborColor.copy(alpha = 0.4f),
                    strokeColor = neighborColor,
                    strokeWidth = 2f * density,
                )
            }
            // The dashed white centreline is drawn in both states, over the solid one while the
            // road is active.
            if (road.center.size >= 2) {
                Polyline(
                    points = road.center.map { LatLng(it.first, it.second) },
                    color = Color.White,
                    pattern = DASH_MID,
                    width = 2.5f * density,
                )
            }
            // Dead ends get a label at their end cap.
            if (neighbor.deadEnd && ring.size >= 2 && !isActive) {
                // No label is placed when roadGeo gives no end cap.
                road.endCapMid?.let { cap ->
                    val capAt = LatLng(cap.first, cap.second)
                    // All dead-end labels share the key "dead" because their text and colour are
                    // fixed.
                    BitmapMarker(
                        capAt,
                        "dead",
                        4f,
                        bitmap = { sideLabelBitmap("بن‌بست", DEAD_END_COLOR, density) },
                        onClick = {},
                    )
                }
            }
        } else if (isActive) {
            // An active non-road neighbour is an open line while its corners are placed, like the
            // land in ADD mode.
            if (ring.size >= 2) Polyline(points = ring, color = neighborColor, width = 5f * density)
        } else if (ring.size >= 3) {
            Polygon(
                points = ring,
                fillColor = neighborColor.copy(alpha = 0.35f),
                strokeColor = neighborColor,
                strokeWidth = 4f * density,
            )
        } else if (ring.size == 2) {
            Polyline(points = ring, color = neighborColor, width = 4f * density)
        }

        // Rubber-band to the cursor; roads get no closing ghost.
        if (isActive && live != null && ring.isNotEmpty() && movingId == null) {
            Polyline(
                points = listOf(ring.last(), live),
                color = Color.White,
                pattern = DASH_LONG,
                width = 3f * density,
            )
            // Roads stay open, so only other neighbour kinds get the closing ghost.
            if (neighbor.kind != NeighborKind.ROAD && ring.size >= 2) {
                Polyline(
                    points = listOf(live, ring.first()),
                    color = Color.White.copy(alpha = 0.6f),
                    pattern = DASH_SHORT,
                    width = 2f * density,
                )
            }
        }
    }

    // Side lengths at each edge midpoint, only while adjusting a complete figure.
    if (mode == SketchMapMode.ADJUST && movingId == null && complete &&
        main.size >= 3 && sideLengths.size == main.size
    ) {
        // Side i runs from corner i to corner i+1 and wraps, so the last label sits on the closing
        // side from the last corner back to the first; the size check keeps sideLengths aligned
        // with these sides.
        main.indices.forEach { i ->
            val a = main[i]
            val b = main[(i + 1) % main.size]
            // A plain average of latitudes and longitudes, close enough to the edge midpoint at
            // sketch scale.
            val mid = LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)
            // One decimal place then local digits: 12.34 becomes a label with 12.3, written in
            // Persian digits.
            val label = "%.1f م".format(sideLengths[i]).toPersianDigits()
            // The key carries the label text, so a changed length produces a new bitmap.
            BitmapMarker(
                mid,
                "side|$label|$navy",
                2f,
                bitmap = { sideLabelBitmap(label, navy, density) },
                onClick = { onSideTap(i) },
            )
        }
    }

    // Uses the index in the full list, so a corner keeps its number even when earlier corners are
    // unplaced.
    points.forEachIndexed { index, point ->
        val lat = point.lat ?: return@forEachIndexed
        val lon = point.lon ?: return@forEachIndexed
        // The moving corner gets no pin here; the overlay at its live position stands in for it.
        if (point.id == movingId) return@forEachIndexed // shown at the live position instead
        val pos = LatLng(lat, lon)
        // Numbered pins get keys like pin|3|colour and dots share pin|dot|colour, so switching
        // modes swaps bitmaps.
        val compactKey: Any = if (numbersNeeded) index + 1 else "dot"
        // Taps select a corner only in ADJUST mode; elsewhere the marker still consumes the tap.
        BitmapMarker(
            pos,
            "pin|$compactKey|$gold",
            zIndex = 3f,
            bitmap = {
                if (numbersNeeded) cornerPinBitmap(index + 1, gold, density)
                else cornerDotBitmap(gold, density)
            },
            onClick = { if (mode == SketchMapMode.ADJUST) onPointTap(point.id) },
        )
    }

    // Neighbour labels and corners, colour-coded, with the same numbering rule as the land.
    neighbors.forEachIndexed { index, neighbor ->
        val neighborColor = if (neighbor.kind == NeighborKind.ROAD) ROAD_COLOR else PARCEL_COLOR
        // Same activity test as in the shape loop above.
        val isActive = mode == SketchMapMode.NEIGHBOR && neighbor.id == activeNeighborId

        // Name a finished feature: roads on their centreline, other neighbours at their centroid.
        if (neighbor.isComplete && neighborGeos[index].size >= neighbor.minPoints && numbersNeeded && !isActive) {
            val number = neighbors.take(index + 1)
                .count { it.kind == neighbor.kind && it.isComplete }
            // A given name wins over the kind's label.
            val name = neighbor.name.takeIf(String::isNotBlank) ?: neighbor.kind.label
            val text = name.toPersianDigits()
            val point = if (neighbor.kind == NeighborKind.ROAD) {
                // Midpoint of the centreline run.
                val center = roadGeo(
                    neighborGeos[index].map { it.latitude to it.longitude },
                    neighbor, zone, landCenter,
                ).center
                // For an odd count both indices hit the middle vertex (5 points: both index 2);
                // for an even count they are the two middle vertices (4 points: indices 1 and 2),
                // and the label sits halfway between them.
                val mid = center[(center.size - 1) / 2]
                val other = center[center.size / 2]
                LatLng((mid.first + other.first) / 2, (mid.second + other.second) / 2)
            } else {
                latLngCentroid(neighborGeos[index])
            }
            // The key includes text and colour, so a rename rebuilds the bitmap.
            BitmapMarker(
                point,
                "nlbl|$text|$neighborColor",
                2f,
                bitmap = { sideLabelBitmap(text, neighborColor, density) },
                onClick = {},
            )
        }

        // Numbers restart at 1 for each neighbour, following the same numbersNeeded rule as the
        // land.
        neighbor.points.forEachIndexed { pointIndex, point ->
            val lat = point.lat ?: return@forEachIndexed
            val lon = point.lon ?: return@forEachIndexed
            if (point.id == movingId) return@forEachIndexed
            val nKey: Any = if (numbersNeeded) pointIndex + 1 else "dot"
            BitmapMarker(
                LatLng(lat, lon),
                "npin|$nKey|$neighborColor",
                zIndex = 3f,
                bitmap = {
                    if (numbersNeeded) cornerPinBitmap(pointIndex + 1, neighborColor, density)
                    else cornerDotBitmap(neighborColor, density)
                },
                onClick = {
                    if (mode == SketchMapMode.NEIGHBOR && activeNeighborId == null) onPointTap(point.id)
                },
            )
        }
    }

    // Smart-snap ring.
    snap?.let {
        // The key holds the snap kind and label, so the ring bitmap is rebuilt only when either
        // changes, not when the snap point moves.
        BitmapMarker(
            LatLng(it.lat, it.lon),
            "snap|${it.kind == SketchSnap.Kind.VERTEX}|${it.label}",
            zIndex = 5f,
            bitmap = { snapRingBitmap(it.kind == SketchSnap.Kind.VERTEX, density, it.label) },
            onClick = {},
        )
    }

    // Building labels and corner pins.
    buildings.forEachIndexed { index, building ->
        val ring = geo(building.points)
        // The building being drawn gets no label; the others are labelled at their area centroid.
        if (ring.size >= 3 && numbersNeeded &&
            !(mode == SketchMapMode.BUILDING && building.id == activeBuildingId)
        ) {
            // Buildings are numbered by list position, so the first one is labelled with 1.
            val label = "بنا ${index + 1}".toPersianDigits()
            BitmapMarker(
                latLngCentroid(ring),
                "bld|$label",
                2f,
                bitmap = { sideLabelBitmap(label, BUILDING_COLOR, density) },
                onClick = {},
            )
        }
        building.points.forEachIndexed { pointIndex, point ->
            val lat = point.lat ?: return@forEachIndexed
            val lon = point.lon ?: return@forEachIndexed
            if (point.id == movingId) return@forEachIndexed
            // Building pins use one fixed colour, so their key omits it.
            val bKey: Any = if (numbersNeeded) pointIndex + 1 else "dot"
            BitmapMarker(
                LatLng(lat, lon),
                "bpin|$bKey",
                zIndex = 3f,
                bitmap = {
                    if (numbersNeeded) cornerPinBitmap(pointIndex + 1, BUILDING_COLOR, density)
                    else cornerDotBitmap(BUILDING_COLOR, density)
                },
                onClick = { if (mode == SketchMapMode.BUILDING && activeBuildingId == null) onPointTap(point.id) },
            )
        }
    }
}

/**
 * Draws a centred marker from a bitmap, built once per [cacheKey].
 */
@Composable
private fun BitmapMarker(
    position: LatLng,
    cacheKey: String,
    zIndex: Float,
    bitmap: () -> Bitmap,
    onClick: () -> Unit,
) {
    // The bitmap lambda runs only when cacheKey changes, so any input that changes the image must
    // appear in the key or the old icon stays.
    val icon = remember(cacheKey) { BitmapDescriptorFactory.fromBitmap(bitmap()) }
    // A new MarkerState is created whenever the coordinates change, which moves the marker.
    val state = remember(position.latitude, position.longitude) { MarkerState(position = position) }
    // The anchor centres the bitmap on the position; returning true marks the tap as handled so
    // the map's default marker behaviour does not run.
    Marker(
        state = state,
        anchor = Offset(0.5f, 0.5f),
        icon = icon,
        zIndex = zIndex,
        onClick = {
            onClick()
            true
        },
    )
}

/** Area centroid of the ring, relative to its first corner; a degenerate ring falls back to
 *  the vertex average. */
private fun latLngCentroid(geo: List<LatLng>): LatLng {
    // Coordinates are taken relative to the first corner to keep the products small; the list must
    // not be empty.
    val origin = geo.first()
    var area2 = 0.0
    var sumLat = 0.0
    var sumLon = 0.0
    for (i in geo.indices) {
        val a = geo[i]
        val b = geo[(i + 1) % geo.size]
        val ax = a.longitude - origin.longitude
        val ay = a.latitude - origin.latitude
        val bx = b.longitude - origin.longitude
        val by = b.latitude - origin.latitude
        // Shoelace term; area2 ends as twice the signed area, so the result is the same for either
        // winding order.
        val cross = ax * by - bx * ay
        area2 += cross
        sumLat += (ay + by) * cross
        sumLon += (ax + bx) * cross
    }
    // Collinear or repeated corners give near-zero area and would divide by zero, so the vertex
    // average is used instead.
    if (abs(area2) < 1e-18) {
        return LatLng(geo.map { it.latitude }.average(), geo.map { it.longitude }.average())
    }
    // Centroid sums divided by three times area2, which is six times the area. For the ring (0,0),
    // (0,2), (2,2), (2,0) as (lat, lon): area2 = 8, sumLat = sumLon = 24, factor = 1/24, giving
    // (1, 1).
    val factor = 1.0 / (area2 * 3.0)
    return LatLng(origin.latitude + sumLat * factor, origin.longitude + factor * sumLon)
}

/**
 * Packed ARGB ints, turned into Compose colours and also embedded in marker cache keys.
 */
private const val ROAD_COLOR = -680437
private const val PARCEL_COLOR = -7643914
private const val DEAD_END_COLOR = -4645860

/**
 * Dash and gap lengths for polyline patterns, given in pixels by the Maps API.
 */
private val DASH_LONG: List<PatternItem> = listOf(Dash(14f), Gap(9f))
private val DASH_SHORT: List<PatternItem> = listOf(Dash(6f), Gap(8f))
private val DASH_MID: List<PatternItem> = listOf(Dash(10f), Gap(7f))

/** Why the Google map can't run on this device, or null when Play services and a key are present. */
fun googleMapsProblem(context: Context): String? {
    // Play services are checked first; any result other than SUCCESS returns the services message
    // without looking for a key.
    val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    if (availability != ConnectionResult.SUCCESS) {
        return "سرویس‌های گوگل‌پلی روی این گوشی در دسترس نیست؛ نقشه‌ی گوگل اجرا نمی‌شود. از نقشه‌ی Esri استفاده کنید."
    }
    // Reads the key from the app's manifest meta-data; any failure while reading is treated the
    // same as a missing key.
    val key = try {
        val app = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA,
        )
        app.metaData?.getString("com.google.android.geo.API_KEY")
    } catch (exception: Exception) {
        null
    }
    // A null return means both checks passed and the Google map can be shown.
    return if (key.isNullOrBlank()) {
        "کلیدِ نقشه‌ی گوگل (MAPS_API_KEY در maps.properties) در این نسخه تنظیم نشده است."
    } else null
}

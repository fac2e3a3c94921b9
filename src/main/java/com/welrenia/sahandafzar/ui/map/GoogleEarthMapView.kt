/*
 * Wraps Google Maps Compose in hybrid (satellite plus labels) mode and adds a suspend helper that
 * turns the map's snapshot callback into a coroutine result. The aerial view follows the center
 * and zoom passed in, and when interactive it reports the camera position back once movement
 * stops. The sketch view adds a corner for each map tap, moves a corner when its marker is
 * dragged, and outlines the located corners as a filled polygon. In both views the caller owns the
 * data: positions come in as parameters, user changes go out through callbacks, and the views only
 * mirror them.
 */
package com.welrenia.sahandafzar.ui.map

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.DragState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MapsComposeExperimentalApi
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.rememberCameraPositionState
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.sketch.SketchMapFocus
import com.welrenia.sahandafzar.ui.sketch.SketchPoint
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends until snapshot delivers its bitmap, or resumes with null if snapshot throws right away;
 * the isActive checks stop a cancelled continuation from being resumed.
 */
suspend fun GoogleMap.awaitSnapshot(): Bitmap? = suspendCancellableCoroutine { cont ->
    try {
        snapshot { bitmap -> if (cont.isActive) cont.resume(bitmap) }
    } catch (_: Exception) {
        if (cont.isActive) cont.resume(null)
    }
}

/**
 * نقشهٔ ماهواره‌ای Google Earth (هیبرید)؛ در حالت تعاملی، موقعیت دوربین پس از توقف حرکت
 * به [onCameraChange] گزارش می‌شود.
 */
@OptIn(MapsComposeExperimentalApi::class)
@Composable
fun GoogleEarthAerialView(
    center: LatLng,
    zoom: Float,
    interactive: Boolean = true,
    onCameraChange: (LatLng, Float) -> Unit = { _, _ -> },
    // نقشه پس از آماده شدن به کال‌بک داده می‌شود.
    onMapReady: (GoogleMap) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The initializer runs only on first composition; later center or zoom changes reach the
    // camera through the LaunchedEffect below.
    val cameraState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(center, zoom)
    }
    // The idle listener is registered once, so it reads the callback through this State to always
    // call the newest lambda without registering again.
    val latest = rememberUpdatedState(onCameraChange)

    LaunchedEffect(center, zoom) {
        val cur = cameraState.position
        // Skips the move when the camera is already there, such as when the caller passes back the
        // position this view just reported, so the camera is not moved for no reason.
        if (cur.target != center || cur.zoom != zoom) {
            cameraState.move(CameraUpdateFactory.newLatLngZoom(center, zoom))
        }
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .clipToBounds(),
    ) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraState,
            properties = MapProperties(mapType = MapType.HYBRID),
            uiSettings = MapUiSettings(
                compassEnabled = false,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = interactive,
                scrollGesturesEnabled = interactive,
                tiltGesturesEnabled = false,
                rotationGesturesEnabled = false,
                myLocationButtonEnabled = false,
            ),
        ) {
            // Keyed on interactive, so this block runs again, and calls onMapReady again, whenever
            // that flag changes.
            MapEffect(interactive) { map ->
                onMapReady(map)
                if (interactive) {
                    // Camera idle fires after a gesture or animation settles, so the caller gets
                    // one final position per movement instead of one per frame.
                    map.setOnCameraIdleListener {
                        val pos = map.cameraPosition
                        latest.value(pos.target, pos.zoom)
                    }
                }
            }
        }
    }
}

/**
 * نقشهٔ قابل‌ترسیم Google Earth: گوشه‌ها با کلیک روی نقشه افزوده و با کشیدن مارکر
 * جابه‌جا می‌شوند.
 */
@Composable
fun GoogleEarthSketchView(
    points: List<SketchPoint>,
    onAddPoint: (Double, Double) -> Unit,
    onMovePoint: (String, Double, Double) -> Unit,
    modifier: Modifier = Modifier,
    /** وقتی تنظیم شود، دوربین به این موقعیت منتقل می‌شود. */
    focus: SketchMapFocus? = null,
) {
    val goldColor = MaterialTheme.colorScheme.primary.toArgb()
    val defaultCenter = LatLng(35.6892, 51.389) // پیش‌فرض تهران، وقتی هنوز نقطه‌ای روی نقشه نیست
    // The first point with both coordinates centers the initial camera at zoom 16; with none
    // located, the default center is used.
    val first = points.firstOrNull { it.lat != null && it.lon != null }
    // Only the initial position comes from points; later point changes never recenter the camera,
    // and only focus does.
    val cameraState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(
            first?.let { LatLng(it.lat!!, it.lon!!) } ?: defaultCenter, 16f,
        )
    }

    // Runs again each time focus changes; a non-null focus jumps the camera to it at zoom 17.5,
    // while null leaves the camera where it is.
    LaunchedEffect(focus) {
        if (focus != null) {
            cameraState.move(
                com.google.android.gms.maps.CameraUpdateFactory
                    .newLatLngZoom(LatLng(focus.lat, focus.lon), 17.5f),
            )
        }
    }

    val add = rememberUpdatedState(onAddPoint)

    Box(modifier = modifier.clip(RoundedCornerShape(16.dp)).clipToBounds()) {
        val properties = MapProperties(mapType = MapType.HYBRID)
        val uiSettings = MapUiSettings(
            compassEnabled = false,
            tiltGesturesEnabled = false,
            zoomControlsEnabled = false,
        )
        // add is one State object that does not change, so this lambda is created once and still
        // forwards taps to the newest onAddPoint.
        val onMapClick = remember(add) { { latLng: LatLng -> add.value(latLng.latitude, latLng.longitude); Unit } }
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraState,
            properties = properties,
            uiSettings = uiSettings,
            onMapClick = onMapClick,
        ) {
            // Points without a latitude or longitude get neither a marker nor a polygon vertex, so
            // marker numbers count located points only: with points A (located), B (no lon), C
            // (located), C is titled as corner 2.
            val mapped = points.filter { it.lat != null && it.lon != null }
            // Two located points draw a degenerate polygon, which shows as a single stroked line.
            if (mapped.size >= 2) {
                Polygon(
                    points = mapped.map { LatLng(it.lat!!, it.lon!!) },
                    fillColor = Color(goldColor).copy(alpha = 0.24f),
                    strokeColor = Color(goldColor),
                    strokeWidth = 5f,
                )
            }
            // Each MarkerState is remembered per point id, so a marker keeps its drag state across
            // recompositions while its position is synced from outside.
            mapped.forEachIndexed { idx, p ->
                val markerState = remember(p.id) {
                    MarkerState(position = LatLng(p.lat!!, p.lon!!))
                }
                // همگام‌سازی وقتی نقطه از بیرون تغییر کند
                LaunchedEffect(p.lat, p.lon) {
                    val target = LatLng(p.lat!!, p.lon!!)
                    if (markerState.position != target) markerState.position = target
                }
                // کشیدن مارکر برای جابه‌جایی گوشه
                LaunchedEffect(markerState.dragState) {
                    // Only the end of a drag is reported, so the caller receives one move per drag
                    // with the marker's final coordinates.
                    if (markerState.dragState == DragState.END) {
                        onMovePoint(p.id, markerState.position.latitude, markerState.position.longitude)
                    }
                }
                // Returning true from onClick consumes the tap, which stops the map's default
                // marker behavior of centering the camera and opening the info window.
                Marker(
                    state = markerState,
                    draggable = true,
                    title = "گوشه\u200cی ${idx + 1}",
                    onClick = { true },
                )
            }
        }
        // Usage hint drawn over the top center of the map, on a translucent black background so it
        // stays readable against the imagery.
        Text(
            "برای اضافه\u200cکردن\u0650 هر گوشه، روی نقشه ضربه بزنید؛ برای اصلاح، پین را جابه\u200cجا کنید",
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp)
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall, color = Color.White,
        )
    }
}

/*
 * Hosts an osmdroid map inside Compose. The MapView is built once per composition and is not
 * rebuilt when interactive or tileSource change later. Interactive maps report pans and zooms
 * through a listener that lives as long as the view. Non-interactive maps swallow touches and
 * re-apply the given center and zoom on every update. A skeleton overlay sits over the map until
 * rememberOsmMapReady reports it ready.
 */
package com.welrenia.sahandafzar.ui.aerial

import android.view.MotionEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welrenia.sahandafzar.ui.map.BindOsmMapLifecycle
import com.welrenia.sahandafzar.ui.map.MapSkeletonOverlay
import com.welrenia.sahandafzar.ui.map.rememberOsmMapReady
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay

/**
 * osmdroid map over [tileSource]. When [interactive], camera changes are
 * reported via [onCameraChange]; otherwise touches are ignored.
 */
@Composable
fun AerialMapView(
    tileSource: XYTileSource,
    center: GeoPoint,
    zoom: Double,
    interactive: Boolean = true,
    onCameraChange: (GeoPoint, Double) -> Unit = { _, _ -> },
    onMapViewReady: (MapView) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val mapView = remember {
        // Global osmdroid settings are written before the MapView is constructed, so the view
        // picks up this user agent and these cache directories under the app cache.
        Configuration.getInstance().apply {
            userAgentValue = context.packageName
            osmdroidBasePath = context.cacheDir.resolve("osmdroid")
            osmdroidTileCache = context.cacheDir.resolve("osmdroid/tiles")
        }
        (if (interactive) MapView(context) else object : MapView(context) {
            // Returning false from both methods means this view consumes no touch, so gestures
            // reach views beneath it or its parent.
            override fun onTouchEvent(event: MotionEvent?): Boolean = false
            override fun dispatchTouchEvent(event: MotionEvent?): Boolean = false
        }).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setTileSource(tileSource)
            setMultiTouchControls(interactive)
            isClickable = interactive
            // Initial camera only; interactive maps are not moved again by later center or zoom
            // arguments.
            controller.setZoom(zoom)
            controller.setCenter(center)
            overlays.add(CopyrightOverlay(context).apply {
                setCopyrightNotice("Esri, Maxar — از طریق maps.example")
            })
        }
    }

    BindOsmMapLifecycle(mapView)
    // The listener is created once per mapView, so it reads the callback through this state to
    // always call the latest lambda.
    val latestOnCameraChange = rememberUpdatedState(onCameraChange)

    if (interactive) {
        DisposableEffect(mapView) {
            val listener = object : MapListener {
                override fun onScroll(event: ScrollEvent?): Boolean {
                    latestOnCameraChange.value(
                        mapView.mapCenter as GeoPoint,
                        mapView.zoomLevelDouble,
                    )
                    return false
                }

                override fun onZoom(event: ZoomEvent?): Boolean {
                    latestOnCameraChange.value(
                        mapView.mapCenter as GeoPoint,
                        mapView.zoomLevelDouble,
                    )
                    return false
                }
            }
            mapView.addMapListener(listener)
            // For interactive maps the callback runs once per effect, after the listener is
            // attached.
            onMapViewReady(mapView)
            // Detaches the listener when mapView changes or this composable leaves the
            // composition.
            onDispose { mapView.removeMapListener(listener) }
        }
    } else {
        // For non-interactive maps the callback runs after every successful recomposition, not
        // once.
        SideEffect { onMapViewReady(mapView) }
    }

    // Remembered so the tile source is swapped only when it changes; the map is
    // clipped to rounded corners and to its bounds.
    val currentSource = remember { mutableStateOf(tileSource.name()) }

    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                if (currentSource.value != tileSource.name()) {
                    view.setTileSource(tileSource)
                    currentSource.value = tileSource.name()
                }
                // Non-interactive maps always follow the given camera.
                if (!interactive) {
                    // Re-applied on each update, so a new center or zoom from the caller moves the
                    // map immediately.
                    view.controller.setCenter(center)
                    view.controller.setZoom(zoom)
                }
                view.invalidate()
            },
        )
        // Declared after the AndroidView, so it draws on top of the map in the Box.
        MapSkeletonOverlay(
            ready = rememberOsmMapReady(mapView).value,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

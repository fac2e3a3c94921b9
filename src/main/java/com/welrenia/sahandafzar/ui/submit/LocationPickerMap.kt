/*
 * Shows a fixed-height osmdroid map in Compose where a tap drops a single pin and reports its
 * coordinates through a callback. The MapView is built once, centered on the initial coordinates,
 * a resolved city or province, or a default point, and that same instance is handed to
 * AndroidView. A disposable effect adds a tap overlay that sends each confirmed tap to
 * placeMarker, which swaps the pin and reports the point. A loading skeleton and a two-finger hint
 * sit on top of the map.
 */
package com.welrenia.sahandafzar.ui.submit

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welrenia.sahandafzar.ui.map.BindOsmMapLifecycle
import com.welrenia.sahandafzar.ui.map.MapPinFactory
import com.welrenia.sahandafzar.ui.map.MapSkeletonOverlay
import com.welrenia.sahandafzar.ui.map.rememberOsmMapReady
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

private val DEFAULT_CENTER = GeoPoint(35.6892, 51.3890) // Tehran
private const val PICKED_ZOOM = 15.0
private const val CITY_ZOOM = 13.5
private const val PROVINCE_ZOOM = 11.0
private const val DEFAULT_ZOOM = 11.0

/**
 * Interactive map that starts centered on the given city or province
 * (via [IranCityCoordinates]), or on the initial coordinates when present.
 * A one-finger tap places a pin; two fingers pan and zoom the map.
 */
@Composable
fun LocationPickerMap(
    initialLat: Double? = null,
    initialLng: Double? = null,
    cityName: String? = null,
    provinceName: String? = null,
    onPicked: (Double, Double) -> Unit,
) {
    val context = LocalContext.current
    // Taps are handled by objects created only once, so they read the latest onPicked through this
    // state instead of keeping the first lambda.
    val onPickedState = rememberUpdatedState(onPicked)

    // This is remembered without keys, so later changes to the initial coordinates, city or
    // province do not recenter an existing map.
    val view = remember {
        // The global osmdroid settings are applied before the MapView is constructed: tiles are
        // cached under the app cache directory, and the package name is the user agent.
        Configuration.getInstance().apply {
            userAgentValue = context.packageName
            osmdroidBasePath = context.cacheDir.resolve("osmdroid")
            osmdroidTileCache = context.cacheDir.resolve("osmdroid/tiles")
        }
        MapView(context).apply {
            setTileSource(TileSourceFactory.MAPNIK)
            // Two-finger zoom/pan.
            setMultiTouchControls(true)
            // Both coordinates must be non-null to be used; if only one is set, the code falls
            // through to the name lookup.
            if (initialLat != null && initialLng != null) {
                controller.setZoom(15.0)
                controller.setCenter(GeoPoint(initialLat, initialLng))
            } else {
                val resolved = IranCityCoordinates.resolve(cityName, provinceName)
                // For example, an exact city match centers at zoom 13.5, a province-only match at
                // 11.0, and no match at DEFAULT_CENTER with zoom 11.0.
                when {
                    resolved != null && resolved.isExactCity -> {
                        controller.setZoom(CITY_ZOOM)
                        controller.setCenter(resolved.point)
                    }
                    resolved != null -> {
                        // Province-level fallback: zoom out far enough to see
                        // the province.
                        controller.setZoom(PROVINCE_ZOOM)
                        controller.setCenter(resolved.point)
                    }
                    else -> {
                        controller.setZoom(DEFAULT_ZOOM)
                        controller.setCenter(DEFAULT_CENTER)
                    }
                }
            }
            overlays.add(
                CopyrightOverlay(context).apply {
                    setCopyrightNotice("© listings.example")
                },
            )
        }
    }

    val pinDrawable = remember { BitmapDrawable(context.resources, MapPinFactory.create()) }
    // Holds the current pin so placeMarker can remove it before adding the next one.
    val marker = remember { mutableStateOf<Marker?>(null) }

    // Keyed on Unit, so it runs once per entry into composition; placing an initial pin here also
    // fires onPicked with the initial coordinates right away.
    DisposableEffect(Unit) {
        if (initialLat != null && initialLng != null) {
            placeMarker(marker, view, onPickedState, pinDrawable, GeoPoint(initialLat, initialLng))
        }
        val receiver = object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                placeMarker(marker, view, onPickedState, pinDrawable, p)
                return true
            }
            // Returning false leaves long presses unconsumed, so they never place a pin.
            override fun longPressHelper(p: GeoPoint): Boolean = false
        }
        val overlay = MapEventsOverlay(receiver)
        view.overlays.add(0, overlay)
        onDispose { view.overlays.remove(overlay) }
    }

    BindOsmMapLifecycle(view)

    Box(modifier = Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(12.dp))) {
        AndroidView(
            factory = { view },
            modifier = Modifier.fillMaxWidth().height(220.dp),
        )
        // Reading the state value here recomposes the Box when readiness changes, which updates
        // the skeleton.
        val baseLayerReady = rememberOsmMapReady(view).value
        MapSkeletonOverlay(
            baseLayerReady,
            Modifier.fillMaxWidth()
                .height(220.dp)
                .clip(RoundedCornerShape(12.dp)),
        )
        Text(
            text = "🤏 با دو انگشت می‌توانید موقعیت نقشه را جابه‌جا کنید",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 8.dp)
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

private fun placeMarker(
    state: MutableState<Marker?>,
    view: MapView,
    onPickedState: State<(Double, Double) -> Unit>,
    drawable: BitmapDrawable,
    point: GeoPoint,
) {
    // Removing the previous marker keeps at most one pin on the map.
    state.value?.let { view.overlays.remove(it) }
    val m = Marker(view).apply {
        position = point
        // The anchor is at the horizontal center and bottom edge, so the pin's tip sits on the
        // chosen point.
        setAnchor(0.5f, 1.0f)
        icon = drawable
    }
    view.overlays.add(m)
    state.value = m
    view.invalidate()
    // Reports latitude first, then longitude, only after the new pin is added and redrawn.
    onPickedState.value(point.latitude, point.longitude)
}

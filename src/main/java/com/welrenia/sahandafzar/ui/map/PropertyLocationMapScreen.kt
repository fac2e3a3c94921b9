/*
 * Shows one listing on an osmdroid map and hands its position to an external map app. The MapView
 * is configured and built once inside remember, passed to BindOsmMapLifecycle, and shown through
 * AndroidView. The button builds a geo URI and shows a toast when no app can open it.
 */
package com.welrenia.sahandafzar.ui.map

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import java.io.File

/** One listing's place on the map, with a button that hands it to the user's map app. */
@Composable
fun PropertyLocationMapScreen(latitude: Double, longitude: Double, title: String, onBack: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the same MapView across recompositions, so its zoom, centre and marker are
    // set up only once.
    val map = remember {
        // Filled before the MapView is built: tiles cached under cacheDir, requests named by package.
        Configuration.getInstance().apply {
            userAgentValue = context.packageName
            osmdroidBasePath = File(context.cacheDir, "osmdroid")
            osmdroidTileCache = File(context.cacheDir, "osmdroid/tiles")
        }
        MapView(context).apply {
            // MAPNIK is OpenStreetMap's standard tile style, and multi-touch controls allow pinch
            // zoom.
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(16.0)
            controller.setCenter(GeoPoint(latitude, longitude))
            // The single marker's bottom tip marks the point, and its title is the listing title.
            overlays.add(Marker(this).apply {
                position = GeoPoint(latitude, longitude)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                icon = BitmapDrawable(context.resources, MapPinFactory.create())
                this.title = title
            })
        }
    }
    BindOsmMapLifecycle(map)
    Column(Modifier.fillMaxSize()) {
        Melk365TopBar(title = title, onNavigateBack = onBack)
        Box(Modifier.fillMaxSize()) {
            // The factory returns the remembered map instead of making a new view, so the view on
            // screen is the same instance given to BindOsmMapLifecycle.
            AndroidView(factory = { map }, modifier = Modifier.fillMaxSize())
            // For 35.7, 51.4 with the title "Park View", the URI is
            // geo:35.7,51.4?q=35.7,51.4(Park%20View). The title is encoded so that spaces stay
            // inside the label.
            ExtendedFloatingActionButton(
                text = PropertyLocationMapScreenLabels.openInMapsLabel,
                icon = PropertyLocationMapScreenLabels.openInMapsIcon,
                onClick = {
                    val geo = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(title)})")
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, geo))
                    } catch (_: ActivityNotFoundException) {
                        // When no app handles the geo URI, startActivity throws and a short toast
                        // is shown instead.
                        Toast.makeText(context, "برنامه‌ی نقشه‌ای روی دستگاه پیدا نشد.", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp),
            )
        }
    }
}

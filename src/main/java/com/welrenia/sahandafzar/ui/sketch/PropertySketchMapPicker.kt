package com.welrenia.sahandafzar.ui.sketch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.map.BindOsmMapLifecycle
import com.welrenia.sahandafzar.ui.map.MapSkeletonOverlay
import com.welrenia.sahandafzar.ui.map.rememberOsmMapReady
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon

/**
 * نقشهٔ انتخابگرِ کروکی (OSMDroid + کاشی ماهواره‌ای):
 *  • تک‌کلیک روی نقشه: گوشهٔ جدید.
 *  • گوشه‌ها (پین‌های شماره‌دار) قابل کشیدن برای اصلاح.
 *  • چندضلعی همراه گوشه‌ها بازسازی می‌شود.
 */
@Composable
fun PropertySketchMapPicker(
    points: List<SketchPoint>,
    onAddPoint: (lat: Double, lon: Double) -> Unit,
    onMovePoint: (id: String, lat: Double, lon: Double) -> Unit,
    modifier: Modifier = Modifier,
    /** هدف پرواز دوربین؛ null یعنی فقط مرکز ابتدایی. */
    focus: SketchMapFocus? = null,
) {
    val context = LocalContext.current
    val gold = MaterialTheme.colorScheme.primary.toArgb()

    // remember keeps one MapView across recompositions, so the global osmdroid Configuration is
    // written and the tap callback is captured only on the first composition. The configuration is
    // set before the MapView is constructed.
    val mapView = remember {
        val cfg = Configuration.getInstance()
        cfg.userAgentValue = context.packageName
        cfg.osmdroidBasePath = context.cacheDir.resolve("osmdroid")
        cfg.osmdroidTileCache = context.cacheDir.resolve("osmdroid/tiles")
        MapView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setTileSource(SketchTileSource.SATELLITE)
            setMultiTouchControls(true)
            controller.setZoom(DEFAULT_ZOOM)
            // مرکز اولیه: اولین گوشهٔ مختصاتدار؛ وگرنه تهران.
            val seed = points.firstOrNull { it.lat != null && it.lon != null }
            controller.setCenter(
                seed?.let { GeoPoint(it.lat!!, it.lon!!) } ?: DEFAULT_CENTER,
            )
            overlays.add(
                CopyrightOverlay(context).apply {
                    setCopyrightNotice("Esri, Maxar — از طریق estate-portal.example")
                },
            )
            // تک‌کلیک → گوشهٔ جدید.
            overlays.add(
                0,
                MapEventsOverlay(
                    object : MapEventsReceiver {
                        // Returning true marks the tap as handled. The point list is not changed
                        // here; the coordinates are only reported to the caller.
                        override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                            onAddPoint(p.latitude, p.longitude)
                            return true
                        }

                        // Returning false leaves long presses to the other overlays, which lets
                        // the osmdroid markers start a drag.
                        override fun longPressHelper(p: GeoPoint): Boolean = false
                    },
                ),
            )
        }
    }
    BindOsmMapLifecycle(mapView)

    // فرود دوربین روی هدف انتخابی.
    LaunchedEffect(focus) {
        // The effect is keyed on focus, so the camera moves only when a different focus value
        // arrives. A null focus leaves the center set at creation untouched. The zoom is set
        // before animating, so the move ends at the closer level.
        if (focus != null) {
            mapView.controller.setZoom(17.5)
            mapView.controller.animateTo(GeoPoint(focus.lat, focus.lon))
        }
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // factory hands over the remembered view instead of building a new one. update runs on
        // each recomposition with the latest points, colour and callback, and redraws the sketch
        // layers.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                syncSketchOverlays(view, points, gold, onMovePoint)
            },
        )

        // تا کاشی‌ها بالا نیامده، اسکلت نمایش داده می‌شود.
        val mapReady = rememberOsmMapReady(mapView)
        MapSkeletonOverlay(ready = mapReady.value, modifier = Modifier.fillMaxSize())

        Text(
            text = "برای اضافه‌کردنِ هر گوشه، روی نقشه ضربه بزنید؛ برای اصلاح، پین را جابه‌جا کنید",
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

/** چندضلعی + پین‌های قابل‌کشیدن را با لیستِ گوشه‌ها هم‌گام می‌کند. */
private fun syncSketchOverlays(
    view: MapView,
    points: List<SketchPoint>,
    gold: Int,
    onMovePoint: (String, Double, Double) -> Unit,
) {
    // فقط لایه‌های ثابت (MapEvents=0 و Copyright=1) حفظ شوند.
    while (view.overlays.size > 2) view.overlays.removeAt(view.overlays.size - 1)

    // Points missing either coordinate are dropped, so pin numbers count only located points. For
    // example, with corners A (no lat), B and C, the pins read 1 for B and 2 for C.
    val located = points.filter { it.lat != null && it.lon != null }
    // With a single located point, only its pin is drawn and no polygon is added.
    if (located.size >= 2) {
        view.overlays.add(
            Polygon(view).apply {
                outlinePaint.color = gold
                outlinePaint.strokeWidth = 5f
                // The fill reuses the primary colour's RGB at alpha 60 of 255, a light tint, while
                // the outline stays fully opaque.
                fillPaint.color = android.graphics.Color.argb(
                    60,
                    android.graphics.Color.red(gold),
                    android.graphics.Color.green(gold),
                    android.graphics.Color.blue(gold),
                )
                setPoints(located.map { GeoPoint(it.lat!!, it.lon!!) })
            },
        )
    }
    // Markers are added after the polygon, so they draw on top of it.
    located.forEachIndexed { index, p ->
        val number = index + 1
        view.overlays.add(
            Marker(view).apply {
                position = GeoPoint(p.lat!!, p.lon!!)
                // Centring the anchor puts the middle of the circle, not its bottom edge, on the
                // corner coordinate.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                icon = BitmapDrawable(view.resources, cornerPinBitmap(number, gold))
                isDraggable = true
                title = "گوشه‌ی $number"
                setOnMarkerDragListener(
                    object : Marker.OnMarkerDragListener {
                        override fun onMarkerDrag(marker: Marker) = Unit

                        override fun onMarkerDragStart(marker: Marker) = Unit

                        // Only the end of a drag reports the move, once per drag. p.id is the id
                        // captured when this marker was built, and the pin and polygon follow only
                        // after the caller supplies updated points.
                        override fun onMarkerDragEnd(marker: Marker) {
                            onMovePoint(
                                p.id,
                                marker.position.latitude,
                                marker.position.longitude,
                            )
                        }
                    },
                )
            },
        )
    }
    // Invalidating makes the view repaint with the rebuilt overlay list.
    view.invalidate()
}

/** پین دایره‌ای شماره‌دار؛ با مقیاس ۳ برابر کشیده و سپس کوچک می‌شود. */
private fun cornerPinBitmap(number: Int, gold: Int): Bitmap {
    // Drawing at three times the final size and then filtering down smooths the edges of the
    // circle and the digit. sizePx is 90, so the centre c is 45 and the radius r is 45 - 9 = 36.
    val scale = 3f
    val sizePx = (scale * 30f).toInt()
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val c = sizePx / 2f
    val r = c - 3f * scale
    canvas.drawCircle(c, c, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = gold })
    canvas.drawCircle(
        c,
        c,
        r,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = Paint.Style.STROKE
            // The white ring is stroked on the same radius, so half of its 7.5 px width lies
            // outside r. The 9 px margin leaves room for it.
            strokeWidth = 2.5f * scale
        },
    )
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        textSize = scale * 15f
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    // ascent is negative and descent is positive, so subtracting their half-sum from c moves the
    // baseline down until the digit's box is centred vertically.
    val textY = c - (textPaint.descent() + textPaint.ascent()) / 2f
    canvas.drawText(number.toString(), c, textY, textPaint)
    // The 90 px image is reduced to 30 px with filtering. The large source bitmap is then
    // recycled, and only the scaled copy is returned.
    val outSize = 30f.toInt()
    val out = Bitmap.createScaledBitmap(bmp, outSize, outSize, true)
    bmp.recycle()
    return out
}

/**
 * Zoom applied when the view is created; a focus target switches to the closer level of 17.5.
 */
private const val DEFAULT_ZOOM = 16.0
/**
 * Center used when no point has both coordinates.
 */
private val DEFAULT_CENTER = GeoPoint(35.6892, 51.389)

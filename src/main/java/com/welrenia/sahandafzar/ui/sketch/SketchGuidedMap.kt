/*
 * Draws the land sketch on an osmdroid map with a magnifier, and builds the bitmaps used for its
 * markers. SketchGuidedMap creates one MapView and copies its center and zoom into Compose state
 * and the onCenterChanged callback whenever the map scrolls or zooms. On every update it calls
 * syncOverlays, which keeps the first few overlays and rebuilds all the rest: land outline,
 * buildings, neighbors, side-length labels, vertex markers and the snap ring. SketchMagnifier
 * reads the same center and zoom state to drive a second, touch-blocked MapView at a higher zoom.
 * It runs syncOverlays with keep = 0 and pins = false, so only lines and polygons appear there.
 */
package com.welrenia.sahandafzar.ui.sketch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.welrenia.sahandafzar.ui.map.BindOsmMapLifecycle
import com.welrenia.sahandafzar.ui.map.MapSkeletonOverlay
import com.welrenia.sahandafzar.ui.map.rememberOsmMapReady
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import kotlin.io.resolve
import kotlin.math.abs
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline

/**
 * Builds a square marker 22dp on a side: a filled disc, a white 2dp ring and the bold white number
 * in the middle. The disc radius is pulled in by 1.5dp so the stroke is not cut off at the edge.
 * At density 2, s = 44, r = 22 and ring = 19, so the 4px stroke covers radii 17 to 21 and stays
 * inside the 22px half-width.
 */
fun cornerPinBitmap(number: Int, fill: Int, density: Float): Bitmap {
    val s = (22f * density).toInt()
    val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val r = s / 2f
    val ring = r - 1.5f * density
    cv.drawCircle(r, r, ring, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fill })
    cv.drawCircle(
        r, r, ring,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f * density
        },
    )
    // The y value centers the text vertically. ascent is negative, so subtracting (descent +
    // ascent) / 2 moves the baseline down by half the glyph height. The measuring paint and the
    // drawing paint set the same size and typeface, and they must stay equal or the number will
    // sit off center.
    cv.drawText(
        number.toString(),
        r,
        r - (Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 10.5f * density; typeface = Typeface.DEFAULT_BOLD
        }.let { it.descent() + it.ascent() }) / 2f,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE; textSize = 10.5f * density
            textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
        },
    )
    return bmp
}

/**
 * Unnumbered version of the corner marker, used while drawing. The size is forced to at least 2px
 * so createBitmap never receives 0 at very low density. At density 1, s = 12, r = 6 and ring = 5,
 * with a 1.5px white stroke.
 */
fun cornerDotBitmap(fill: Int, density: Float): Bitmap {
    val s = (12f * density).toInt().coerceAtLeast(2)
    val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)
    val cv = Canvas(bmp)
    val r = s / 2f
    val ring = r - 1f * density
    cv.drawCircle(r, r, ring, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = fill })
    cv.drawCircle(
        r, r, ring,
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 1.5f * density
        },
    )
    return bmp
}

/**
 * Builds the snap indicator. The bitmap is taller than the ring because it holds ring radius + gap
 * + label height on both sides of the center. That puts the ring at the exact middle, so a Marker
 * anchored at its center places the ring on the snapped point and the label floats above it. At
 * density 1, H = (15 + 4 + 20) * 2 + 2 = 80.
 */
fun snapRingBitmap(vertex: Boolean, density: Float, label: String = ""): Bitmap {
    val basePx = 30f * density           // قطر پایهٔ نقطه
    val labelH = 20f * density
    val gap = 4f * density
    val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE; textSize = 11f * density
        typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER
    }
    // عرض برچسب: متن + پدینگ دو طرف؛ حداقل برابر عرض نقطه
    val labelW = if (label.isEmpty()) 0f else tp.measureText(label) + 14f * density
    // The bitmap is as wide as the ring or the label, whichever is wider, plus 2px of slack so the
    // antialiased edges are not clipped.
    val W = maxOf(basePx, labelW).toInt() + 2
    val ringD = basePx
    val H = ((ringD / 2f + gap + labelH) * 2f).toInt() + 2
    val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    val cx = W / 2f
    val cy = H / 2f
    // The ring radius is the base radius minus the gap, which is 11dp at density 1. The white 5dp
    // stroke is drawn first and the 3dp colored stroke on top, so the ring shows a white edge on
    // either side.
    val r = ringD / 2f - gap

    c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 5f * density
    })
    c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF06B6D4.toInt(); style = Paint.Style.STROKE; strokeWidth = 3f * density
    })
    // Only a snap to a vertex gets the solid center dot; other kinds of snap show just the ring.
    if (vertex) {
        c.drawCircle(cx, cy, 3.5f * density, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF06B6D4.toInt()
        })
    }
    if (label.isNotEmpty()) {
        // The pill ends one gap above the ring's outer radius. At density 1, cy = 40, so top = 40
        // − 15 − 4 − 20 = 1 and the pill spans y = 1 to 21.
        val top = cy - ringD / 2f - gap - labelH
        val rect = RectF(cx - labelW / 2f, top, cx + labelW / 2f, top + labelH)
        val cornerR = labelH / 2f
        c.drawRoundRect(rect, cornerR, cornerR,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF0E7490.toInt() })
        // center text vertically in the pill
        val tb = (tp.descent() + tp.ascent()) / 2f
        c.drawText(label, cx, rect.centerY() - tb, tp)
    }
    return bmp
}

/** گلولهٔ شناور برای برچسب متراژ روی سمت نقشه عکسی (بدون آیکن). */
fun sideLabelBitmap(text: String, navy: Int, density: Float): Bitmap {
    // The pill width is the text width plus 8dp padding on each side. The height is the text size
    // plus 5dp above and below. At density 1, h = 13 + 10 = 23, so the corner radius is 11.5 and
    // both ends are fully round. Both sizes are at least 1 so that blank text still produces a
    // valid bitmap.
    val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = navy; textSize = 13f * density; textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    val w = (tp.measureText(text) + 8f * density * 2).toInt().coerceAtLeast(1)
    val h = (tp.textSize + 5f * density * 2).toInt().coerceAtLeast(1)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    // The rect is inset by 1px so that part of the 1.5dp border stroke does not fall outside the
    // bitmap.
    val rect = RectF(1f, 1f, w - 1f, h - 1f)
    val r = h / 2f
    c.drawRoundRect(rect, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = android.graphics.Color.WHITE })
    c.drawRoundRect(rect, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = navy; style = Paint.Style.STROKE; strokeWidth = 1.5f * density
    })
    // The text is centered vertically the same way as in cornerPinBitmap: the baseline sits half
    // the ascent-plus-descent below the middle.
    val baseline = r - (tp.descent() + tp.ascent()) / 2f
    c.drawText(text, w / 2f, baseline, tp)
    return bmp
}

/**
 * نقشهٔ ترسیم زندهٔ زمین.
 * - ADD: ترسیم گام به گام؛ با حرکت نقشه خطی از آخرین نقطه تا مرکز نقشه کشیده می‌شود.
 * - ADJUST: نقاط + پلیگان؛ برچسب متراژ سمت‌ها قابل لمس است.
 */
@Composable
fun SketchGuidedMap(
    mapController: SketchMapController,
    camera: SketchCamera,
    points: List<SketchPoint>,
    sideLengths: List<Double>,
    mode: SketchMapMode,
    movingId: String?,
    onPointTap: (String) -> Unit,
    onSideTap: (Int) -> Unit,
    onCenterChanged: (Double, Double, Double) -> Unit,
    modifier: Modifier = Modifier,
    focus: SketchMapFocus? = null,
    fitRequest: Long = 0,
    /** پلیگان ساختمان‌ها؛ بزرگ‌نما هم آن‌ها را نشان می‌دهد. */
    buildings: List<SketchBuilding> = emptyList(),
    activeBuildingId: String? = null,
    magnifier: Boolean = true,
    snap: SketchSnap.Result? = null,
    /** همسایه‌های اطراف زمین. */
    neighbors: List<SketchNeighbor> = emptyList(),
    activeNeighborId: String? = null,
    zone: Int = 39,
    landCenter: Pair<Double, Double>? = null,
    /** نقشهٔ پایه؛ پس‌زمینهٔ بزرگ‌نما هم همین را می‌گیرد. */
    baseMap: SketchBaseMap = SketchBaseMap.SATELLITE,
    /** ساختمان/معابر OpenStreetMap؛ فقط روی تصویر ماهواره‌ای کشیده می‌شود. */
    osmDetails: OsmDetails? = null,
    /** سقف بزرگ‌نمایی تصویر ماهواره‌ای. */
    satelliteMaxZoom: Int = 18,
    /** برجسته‌کردن ساختمان‌های تازهٔ OSM. */
    highlightRecent: Boolean = true,
    /** شمارندهٔ بازترسیم نقشه. */
    routeVersion: Int = 0,
) {
    // The colors are converted to ARGB ints once per composition because the Android Paint and
    // osmdroid overlays take ints, not Compose colors.
    val ctx = LocalContext.current
    val goldArgb = brandGold.toArgb()
    val navyArgb = brandNavy.toArgb()
    // Holds the last known map center. It stays null until the startup LaunchedEffect or the first
    // scroll or zoom event sets it. The magnifier reads it, and the drawing modes use it as the
    // live point.
    val centerState = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    // Starts at camera.zoom and then follows the MapView's zoom. The magnifier adds its boost on
    // top of this value.
    val zoomState = remember { mutableStateOf(camera.zoom) }
    // The MapListener is created once inside remember. Reading the callback through this State
    // makes each event call the newest lambda instead of the one from the first composition.
    val currentOnCenter = rememberUpdatedState(onCenterChanged)
    // remember has no keys, so the Configuration setup and the MapView are built once while this
    // composable stays in the tree. Later changes to camera do not move the map; base map and
    // overlay changes reach it through the AndroidView update block.
    val mapView = remember {
        // The user agent and cache paths are set before the MapView is constructed, so the new
        // view is created with these settings in place.
        Configuration.getInstance().apply {
            userAgentValue = ctx.packageName
            osmdroidBasePath = ctx.cacheDir.resolve("osmdroid")
            osmdroidTileCache = ctx.cacheDir.resolve("osmdroid/tiles")
        }
        // سیاست تازگی کش تایل‌ها
        SketchTileSource.applyFreshnessPolicy()
        MapView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            overlays.add(CopyrightOverlay(ctx))
            // لایهٔ ساختمان/معابر OSM روی تایل‌ها
            overlays.add(OsmDetailsOverlay())
            applyBaseMap(this, baseMap, satelliteMaxZoom = satelliteMaxZoom)
            setMultiTouchControls(true)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            controller.setZoom(camera.zoom)
            controller.setCenter(GeoPoint(camera.lat, camera.lon))
            // Both handlers publish the same center/zoom triple to state and to the callback. They
            // return false, so the event is not reported as handled.
            addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?): Boolean {
                    val c = mapCenter
                    centerState.value = c.latitude to c.longitude
                    zoomState.value = zoomLevelDouble
                    currentOnCenter.value.invoke(c.latitude, c.longitude, zoomLevelDouble)
                    return false
                }

                override fun onZoom(event: ZoomEvent?): Boolean {
                    val c = mapCenter
                    centerState.value = c.latitude to c.longitude
                    zoomState.value = zoomLevelDouble
                    currentOnCenter.value.invoke(c.latitude, c.longitude, zoomLevelDouble)
                    return false
                }
            })
        }
    }

    // Ties the MapView to the surrounding lifecycle through the shared helper.
    BindOsmMapLifecycle(mapView)

    // اتصال نقشه به کنترلر و جدا کردن آن هنگام خروج
    DisposableEffect(mapView) {
        // The controller receives the view while this composable is on screen. On dispose its
        // reference is cleared first, and only then is the view detached.
        mapController.mapView = mapView
        onDispose {
            mapController.mapView = null
            mapView.onDetach()
        }
    }

    // همگام‌سازی اولیهٔ مرکز با دوربین
    LaunchedEffect(mapView) {
        centerState.value = camera.lat to camera.lon
        currentOnCenter.value.invoke(camera.lat, camera.lon, camera.zoom)
    }
    // حرکت به نقطهٔ فوکوس
    LaunchedEffect(focus) {
        // The zoom is set to 18 at once and only the move to the center is animated. The effect
        // runs again only when focus changes by equality, so sending an equal focus again does
        // nothing.
        if (focus != null) {
            mapView.controller.setZoom(18.0)
            mapView.controller.animateTo(GeoPoint(focus.lat, focus.lon))
        }
    }
    // با هر تغییر fitRequest همهٔ نقاط در کادر نقشه جا می‌گیرند؛
    // پس از آن کاربر آزادانه جابه‌جا/زوم می‌کند.
    LaunchedEffect(fitRequest) {
        // The value 0 means no request. Each new nonzero value fits the map once to the points
        // that have coordinates at that moment.
        if (fitRequest == 0L) return@LaunchedEffect
        val pts = points
            .filter { it.lat != null && it.lon != null }
            .map { GeoPoint(it.lat!!, it.lon!!) }
        if (pts.isEmpty()) return@LaunchedEffect
        // The fit is posted to the view's message queue, so it runs after the pending work there
        // instead of inside the effect. A single point has a zero-size bounding box, so it gets a
        // fixed zoom of 19 instead. With two or more points, the box is fitted with animation and
        // a 140px border.
        mapView.post {
            if (pts.size == 1) {
                mapView.controller.setZoom(19.0)
                mapView.controller.setCenter(pts[0])
            } else {
                mapView.zoomToBoundingBox(BoundingBox.fromGeoPoints(pts), true, 140)
            }
        }
    }

    Box(modifier = modifier) {
        // The update block runs again whenever a value it reads changes. Reading routeVersion as a
        // bare expression adds it to those dependencies, so raising the counter forces the base
        // map and every drawing overlay to be rebuilt.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                routeVersion
                applyBaseMap(view, baseMap, satelliteMaxZoom = satelliteMaxZoom)
                // ساختمان/معابر OSM فقط روی تصویر ماهواره‌ای
                val osmActive = if (baseMap.isImagery) osmDetails else null
                view.overlays.filterIsInstance<OsmDetailsOverlay>().firstOrNull()?.let {
                    // When the base map is not imagery, details is set to null, which turns off
                    // the details layer on non-imagery maps.
                    it.details = osmActive
                    it.highlightRecent = highlightRecent
                }
                // اعتبار تصویر با منبع فعلی عوض می‌شود
                if (baseMap.isImagery) {
                    val base = when {
                        baseMap == SketchBaseMap.BING -> "© Microsoft Bing"
                        baseMap.isGoogleTiles -> "© Google"
                        else -> "Esri, Maxar"
                    }
                    val credit = if (osmActive != null) "$base · ساختمان/دیوار: © OpenStreetMap contributors"
                    else if (baseMap == SketchBaseMap.SATELLITE) "$base — از طریق tiles.example" else base
                    view.overlays.filterIsInstance<CopyrightOverlay>().firstOrNull()
                        ?.setCopyrightNotice(credit)
                }
                val live = when {
                    // In ADD, BUILDING and NEIGHBOR modes, or while a point is being moved, a snap
                    // result takes priority over the raw map center. In all other cases live is
                    // null, and syncOverlays draws no dashed preview lines.
                    mode == SketchMapMode.ADD || mode == SketchMapMode.BUILDING ||
                        mode == SketchMapMode.NEIGHBOR || movingId != null -> {
                        // در حالت‌های ترسیم، نقطهٔ زنده نقطهٔ چسبیده است، وگرنه مرکز نقشه
                        val s = snap
                        if (s != null) s.lat to s.lon else centerState.value
                    }
                    else -> null
                }
                syncOverlays(
                    view, points, sideLengths, mode, movingId, live, goldArgb, navyArgb,
                    onPointTap, onSideTap, buildings, activeBuildingId, keep = 2, snap = snap,
                    neighbors = neighbors, activeNeighborId = activeNeighborId, zone = zone,
                    landCenter = landCenter,
                )
            },
        )
        // ADD mode and moving a point always show the magnifier. BUILDING and NEIGHBOR modes show
        // it only when there is an active building or neighbor being drawn.
        val showPin = (mode == SketchMapMode.ADD) ||
            (mode == SketchMapMode.BUILDING && activeBuildingId != null) ||
            (mode == SketchMapMode.NEIGHBOR && activeNeighborId != null) ||
            movingId != null
        if (magnifier && showPin) {
            SketchMagnifier(
                centerState = centerState,
                zoomState = zoomState,
                points = points,
                sideLengths = sideLengths,
                mode = mode,
                movingId = movingId,
                gold = goldArgb,
                navy = navyArgb,
                buildings = buildings,
                activeBuildingId = activeBuildingId,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(10.dp),
                neighbors = neighbors,
                activeNeighborId = activeNeighborId,
                zone = zone,
                landCenter = landCenter,
                baseMap = baseMap,
                satelliteMaxZoom = satelliteMaxZoom,
            )
        }
        // تا وقتی کاشی‌های نقشه بالا نیامده‌اند، روی آن پوسته می‌گذاریم تا پس‌زمینهٔ
        // خالی حس «نقشه‌ای که هنوز لود نشده» ندهد.
        val osmReady by rememberOsmMapReady(mapView)
        // The skeleton covers the map until rememberOsmMapReady reports that the map is ready.
        MapSkeletonOverlay(osmReady, modifier = Modifier.fillMaxSize())
    }
}

/** رنگ ساختمان‌ها روی نقشه. */
const val BUILDING_COLOR = 0xFF0F766E.toInt()

/** سقف زوم بزرگ‌نما و مقدار زومی که به زوم نقشهٔ اصلی افزوده می‌شود. */
private const val LOUPE_MAX_ZOOM = 21.0
/**
 * One zoom level doubles the scale, so a boost of 2 levels gives 4×, which matches the badge in
 * SketchMagnifier. Main zoom 18 becomes 20 in the loupe; main zoom 20 would be 22 and is capped at
 * 21.
 */
private const val LOUPE_ZOOM_BOOST = 2.0

/**
 * همهٔ overlayهای ترسیم را از نو می‌سازد؛ overlayهای اول تا keep دست‌نخورده می‌مانند.
 *
 * @param buildings پلیگان ساختمان‌ها.
 * @param activeBuildingId ساختمان در حال ترسیم که به‌صورت خط باز کشیده می‌شود.
 */
private fun syncOverlays(
    view: MapView,
    points: List<SketchPoint>,
    sideLengths: List<Double>,
    mode: SketchMapMode,
    movingId: String?,
    liveCenter: Pair<Double, Double>?,
    gold: Int,
    navy: Int,
    onPointTap: (String) -> Unit,
    onSideTap: (Int) -> Unit,
    buildings: List<SketchBuilding>,
    activeBuildingId: String?,
    keep: Int = 1,
    pins: Boolean = true,
    snap: SketchSnap.Result? = null,
    neighbors: List<SketchNeighbor> = emptyList(),
    activeNeighborId: String? = null,
    zone: Int = 39,
    landCenter: Pair<Double, Double>? = null,
) {
    // overlayهای پایه (تا keep) می‌مانند؛ بقیه پاک می‌شوند
    while (view.overlays.size > keep) view.overlays.removeAt(view.overlays.size - 1)
    // All stroke widths and bitmap sizes below are given in dp and multiplied by this density.
    val density = view.resources.displayMetrics.density
    // Side labels are drawn only if every land point has coordinates, because geo drops unplaced
    // points and would otherwise shift which side each length belongs to.
    val allPlaced = points.all { it.lat != null && it.lon != null }
    val live = liveCenter?.let { GeoPoint(it.first, it.second) }
    // در حالت ترسیم، نقاط بی‌شماره (نقطهٔ کوچک) کشیده می‌شوند
    val drawing = mode == SketchMapMode.ADD ||
        (mode == SketchMapMode.BUILDING && (activeBuildingId != null || movingId != null)) ||
        (mode == SketchMapMode.NEIGHBOR && (activeNeighborId != null || movingId != null)) ||
        movingId != null

    // مختصات هر نقطه — اگر نقطهٔ جابه‌جاشونده باشد، live
    fun pointGeo(p: SketchPoint): GeoPoint? =
        if (p.id == movingId && live != null) live
        else if (p.lat != null && p.lon != null) GeoPoint(p.lat, p.lon) else null

    // Unplaced points are dropped, and the point being moved takes the live position. For example,
    // if points are A (placed), B (unplaced) and C (placed), geo holds just A and C.
    val geo: List<GeoPoint> = points.mapNotNull { pointGeo(it) }
    // ADD — ترسیم گام به گام: خط ذخیره‌شده (طلایی) و خط‌چین از آخرین نقطه تا مرکز زنده.
    if (mode == SketchMapMode.ADD) {
        // ADD mode draws the saved path as an open solid line once there are two points. It does
        // not close into a polygon until the mode changes.
        if (geo.size >= 2) view.overlays.add(Polyline(view).apply {
            setPoints(geo)
            outlinePaint.color = gold
            outlinePaint.strokeWidth = 5f * density
        })
        // The dashed preview line needs both a live point and at least one saved point. It joins
        // the last saved point to wherever the crosshair or snap is now.
        if (live != null && geo.isNotEmpty()) {
            // خط‌چین سفید از آخرین نقطه تا مرکز زنده
            view.overlays.add(Polyline(view).apply {
                setPoints(listOf(geo.last(), live))
                outlinePaint.color = android.graphics.Color.WHITE
                outlinePaint.strokeWidth = 3f * density
                outlinePaint.pathEffect =
                    DashPathEffect(floatArrayOf(14f * density, 9f * density), 0f)
            })
            // تکمیل قطعه: خطِ چین از مرکز زنده به نقطهٔ آغاز (وقتی مثلث شد)
            if (geo.size >= 2) view.overlays.add(Polyline(view).apply {
                // Once two points exist, a fainter and shorter-dashed line from the live point
                // back to the first point closes the preview shape, so the user sees the triangle
                // or polygon that would form.
                setPoints(listOf(live, geo.first()))
                outlinePaint.color = android.graphics.Color.argb(150, 255, 255, 255)
                outlinePaint.strokeWidth = 2f * density
                outlinePaint.pathEffect =
                    DashPathEffect(floatArrayOf(6f * density, 8f * density), 0f)
            })
        }
    } else {
        // Outside ADD mode, three or more points are filled as a polygon and two points as a line.
        // One or zero points draw nothing here.
        if (geo.size >= 3) {
            view.overlays.add(Polygon(view).apply {
                outlinePaint.color = gold
                outlinePaint.strokeWidth = 5f * density
                // The fill alpha is set to 70 and the red, green and blue bytes of gold are kept.
                // In an 0xAARRGGBB int, shifting right by 16 and masking with 0xFF gives red,
                // shifting by 8 gives green, and the low byte is blue.
                fillPaint.color = android.graphics.Color.argb(
                    70,
                    (gold shr 16) and 0xFF,
                    (gold shr 8) and 0xFF,
                    gold and 0xFF,
                )
                setPoints(geo)
            })
        } else if (geo.size == 2) {
            view.overlays.add(Polyline(view).apply {
                setPoints(geo)
                outlinePaint.color = gold
                outlinePaint.strokeWidth = 5f * density
            })
        }
    }

    // مختصات ساختمان‌ها (هر ساختمان = پلیگان خودش)
    val bGeos: List<List<GeoPoint>> = buildings.map { b -> b.points.mapNotNull { pointGeo(it) } }
    // bGeos lines up with buildings by index. Each list goes through pointGeo, so a building
    // corner that is being moved follows the live position too.
    buildings.forEachIndexed { idx, b ->
        val g = bGeos[idx]
        // The building being drawn stays an open line, like land in ADD mode.
        if (mode == SketchMapMode.BUILDING && b.id == activeBuildingId) {
            // ساختمان در حال ترسیم: خط نقاط ذخیره‌شده + خط‌چین زنده تا مرکز
            if (g.size >= 2) view.overlays.add(Polyline(view).apply {
                setPoints(g)
                outlinePaint.color = BUILDING_COLOR
                outlinePaint.strokeWidth = 5f * density
            })
            // There is no preview while a point is being moved, because pointGeo already puts the
            // moving point at the live position.
            if (live != null && g.isNotEmpty() && movingId == null) {
                view.overlays.add(Polyline(view).apply {
                    setPoints(listOf(g.last(), live))
                    outlinePaint.color = android.graphics.Color.WHITE
                    outlinePaint.strokeWidth = 3f * density
                    outlinePaint.pathEffect =
                        DashPathEffect(floatArrayOf(14f * density, 9f * density), 0f)
                })
                if (g.size >= 2) view.overlays.add(Polyline(view).apply {
                    setPoints(listOf(live, g.first()))
                    outlinePaint.color = android.graphics.Color.argb(150, 255, 255, 255)
                    outlinePaint.strokeWidth = 2f * density
                    outlinePaint.pathEffect =
                        DashPathEffect(floatArrayOf(6f * density, 8f * density), 0f)
                })
            }
        } else {
            // Every other building is drawn as a polygon with a 90-alpha fill, or as a line when
            // it has exactly two points. It uses a thinner 4dp stroke than the land outline.
            when {
                g.size >= 3 -> view.overlays.add(Polygon(view).apply {
                    outlinePaint.color = BUILDING_COLOR
                    outlinePaint.strokeWidth = 4f * density
                    fillPaint.color = android.graphics.Color.argb(
                        90,
                        (BUILDING_COLOR shr 16) and 0xFF,
                        (BUILDING_COLOR shr 8) and 0xFF,
                        BUILDING_COLOR and 0xFF,
                    )
                    setPoints(g)
                })
                g.size == 2 -> view.overlays.add(Polyline(view).apply {
                    setPoints(g)
                    outlinePaint.color = BUILDING_COLOR
                    outlinePaint.strokeWidth = 4f * density
                })
            }
        }
    }

    // مختصات همسایه‌ها؛ راه‌ها به‌صورت نوار با خط‌چین مرکز کشیده می‌شوند
    val nGeos: List<List<GeoPoint>> = neighbors.map { n -> n.points.mapNotNull { pointGeo(it) } }
    // Roads and all other neighbor kinds get different colors. roadGeo is called only for roads,
    // and its center, band and endCapMid results drive the road drawing below.
    neighbors.forEachIndexed { idx, n ->
        val g = nGeos[idx]
        val color = if (n.kind == NeighborKind.ROAD) 0xFFF59E0B.toInt() else 0xFF8B5CF6.toInt()
        val isRoad = n.kind == NeighborKind.ROAD
        val activeThis = mode == SketchMapMode.NEIGHBOR && n.id == activeNeighborId
        val req = if (isRoad) {
            val pts = g.map { it.latitude to it.longitude }
            roadGeo(pts, n, zone, landCenter)
        } else null
        if (isRoad) {
            // راه فعال: خط مرکز؛ غیرفعال: نوار پهنای راه
            if (activeThis && req!!.center.size >= 2) {
                // The active road is drawn only as its center line, with round caps and joins.
                view.overlays.add(Polyline(view).apply {
                    setPoints(req.center.map { GeoPoint(it.first, it.second) })
                    outlinePaint.color = color
                    outlinePaint.strokeWidth = 5f * density
                    outlinePaint.strokeCap = Paint.Cap.ROUND
                    outlinePaint.strokeJoin = Paint.Join.ROUND
                })
            }
            // Inactive roads are drawn as a filled band polygon once the band has at least three
            // points.
            if (!activeThis && req!!.band.size >= 3) {
                val poly = Polygon(view).apply {
                    outlinePaint.color = color
                    outlinePaint.strokeWidth = 2f * density
                    fillPaint.color = android.graphics.Color.argb(
                        100, (color shr 16) and 0xFF, (color shr 8) and 0xFF, color and 0xFF,
                    )
                    setPoints(req.band.map { GeoPoint(it.first, it.second) })
                }
                view.overlays.add(poly)
            }
            // Every road gets a white dashed center line on top, whether it is active or not.
            if (req!!.center.size >= 2) {
                view.overlays.add(Polyline(view).apply {
                    setPoints(req.center.map { GeoPoint(it.first, it.second) })
                    outlinePaint.color = android.graphics.Color.WHITE
                    outlinePaint.strokeWidth = 2.5f * density
                    outlinePaint.pathEffect = DashPathEffect(
                        floatArrayOf(10f * density, 7f * density), 0f,
                    )
                })
            }
            // A dead-end road that is not active gets an end label. If there is no endCapMid,
            // return@forEachIndexed skips the rest of this neighbor. That skip affects nothing,
            // since the live preview below also needs activeThis.
            if (n.deadEnd && g.size >= 2 && !activeThis) {
                val midPt = req!!.endCapMid ?: return@forEachIndexed
                val mk = org.osmdroid.views.overlay.Marker(view).apply {
                    position = GeoPoint(midPt.first, midPt.second)
                    setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER)
                    icon = android.graphics.drawable.BitmapDrawable(
                        view.resources, sideLabelBitmap("بن‌بست", 0xFFB91C1C.toInt(), density),
                    )
                    // With no info window and a click listener that returns true, tapping the
                    // label uses up the tap and does nothing else.
                    infoWindow = null; setOnMarkerClickListener { _, _ -> true }
                }
                view.overlays.add(mk)
            }
        } else {
            // A non-road neighbor being drawn stays an open line. Finished ones use the same
            // polygon or line rules as buildings.
            if (activeThis) {
                // همسایهٔ در حال ترسیم: خط نقاط ذخیره‌شده
                if (g.size >= 2) view.overlays.add(Polyline(view).apply {
                    setPoints(g)
                    outlinePaint.color = color
                    outlinePaint.strokeWidth = 5f * density
                })
            } else {
                when {
                    g.size >= 3 -> view.overlays.add(Polygon(view).apply {
                        outlinePaint.color = color
                        outlinePaint.strokeWidth = 4f * density
                        fillPaint.color = android.graphics.Color.argb(
                            90, (color shr 16) and 0xFF, (color shr 8) and 0xFF, color and 0xFF,
                        )
                        setPoints(g)
                    })
                    g.size == 2 -> view.overlays.add(Polyline(view).apply {
                        setPoints(g)
                        outlinePaint.color = color
                        outlinePaint.strokeWidth = 4f * density
                    })
                }
            }
        }
        // The live preview works as it does for buildings. Roads get no closing line back to the
        // first point because a road is an open line.
        if (activeThis && live != null && g.isNotEmpty() && movingId == null) {
            view.overlays.add(Polyline(view).apply {
                setPoints(listOf(g.last(), live))
                outlinePaint.color = android.graphics.Color.WHITE
                outlinePaint.strokeWidth = 3f * density
                outlinePaint.pathEffect =
                    DashPathEffect(floatArrayOf(14f * density, 9f * density), 0f)
            })
            if (!isRoad && g.size >= 2) view.overlays.add(Polyline(view).apply {
                setPoints(listOf(live, g.first()))
                outlinePaint.color = android.graphics.Color.argb(150, 255, 255, 255)
                outlinePaint.strokeWidth = 2f * density
                outlinePaint.pathEffect =
                    DashPathEffect(floatArrayOf(6f * density, 8f * density), 0f)
            })
        }
    }

    // سمت‌های روی خط با متراژ قابل لمس
    if (pins && mode == SketchMapMode.ADJUST && movingId == null &&
        allPlaced && geo.size >= 3 && sideLengths.size == geo.size
    ) {
        // Side i runs from point i to point i + 1, and the last side wraps around to point 0. For
        // 4 points the sides are 0–1, 1–2, 2–3 and 3–0, which is why sideLengths must have exactly
        // geo.size entries. A length of 12.34 is formatted as "12.3 م" and then turned into
        // Persian digits.
        for (i in geo.indices) {
            val a = geo[i]
            val b = geo[(i + 1) % geo.size]
            val mid = GeoPoint((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)
            // متراژ سمت به متر با ارقام فارسی
            val txt = com.welrenia.sahandafzar.ui.common.toPersianDigits(
                "%.1f م".format(sideLengths[i])
            )
            view.overlays.add(
                org.osmdroid.views.overlay.Marker(view).apply {
                    position = mid
                    setAnchor(
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                    )
                    icon = android.graphics.drawable.BitmapDrawable(
                        view.resources, sideLabelBitmap(txt, navy, density),
                    )
                    infoWindow = null
                    // Tapping a side label passes its side index to onSideTap and uses up the tap.
                    setOnMarkerClickListener { _, _ -> onSideTap(i); true }
                },
            )
        }
    }
    // نقاط دارای مختصات: شماره‌دار؛ در ADJUST با لمس انتخاب می‌شوند
    if (pins) {
        // The number on each marker is the point's index in points plus one, counting unplaced
        // points too, so numbers stay the same as points get placed. The point being moved gets no
        // marker; only its live preview shows.
        points.forEachIndexed { i, p ->
            val lat = p.lat; val lon = p.lon
            if (lat != null && lon != null && p.id != movingId) {
                view.overlays.add(
                    org.osmdroid.views.overlay.Marker(view).apply {
                        position = GeoPoint(lat, lon)
                        setAnchor(
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        )
                        icon = android.graphics.drawable.BitmapDrawable(
                            view.resources,
                            if (drawing) cornerDotBitmap(gold, density)
                            else cornerPinBitmap(i + 1, gold, density),
                        )
                        infoWindow = null
                        // Tapping selects the point only in ADJUST mode. The listener returns true
                        // in every mode, so taps on markers never reach the map.
                        setOnMarkerClickListener { _, _ ->
                            if (mode == SketchMapMode.ADJUST) onPointTap(p.id); true
                        }
                    },
                )
            }
        }
    }

    // برچسب «بنا N» در مرکز ساختمان‌ها و نقاط آن‌ها
    if (pins) {
        // The "بنا N" label goes at the polygon centroid. It is hidden while drawing and for the
        // building being drawn, and N is the building's position in the list plus one.
        buildings.forEachIndexed { idx, b ->
        val bg = bGeos[idx]
        if (bg.size >= 3 && !drawing &&
            !(mode == SketchMapMode.BUILDING && b.id == activeBuildingId)
        ) {
            view.overlays.add(
                org.osmdroid.views.overlay.Marker(view).apply {
                    position = geoCentroid(bg)
                    setAnchor(
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                    )
                    icon = android.graphics.drawable.BitmapDrawable(
                        view.resources,
                        sideLabelBitmap(
                            com.welrenia.sahandafzar.ui.common.toPersianDigits("بنا ${idx + 1}"),
                            BUILDING_COLOR, density,
                        ),
                    )
                    infoWindow = null; setOnMarkerClickListener { _, _ -> true }
                },
            )
        }
        b.points.forEachIndexed { i, p ->
            val lat = p.lat; val lon = p.lon
            if (lat != null && lon != null && p.id != movingId) {
                view.overlays.add(
                    org.osmdroid.views.overlay.Marker(view).apply {
                        position = GeoPoint(lat, lon)
                        setAnchor(
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        )
                        icon = android.graphics.drawable.BitmapDrawable(
                            view.resources,
                            if (drawing) cornerDotBitmap(BUILDING_COLOR, density)
                            else cornerPinBitmap(i + 1, BUILDING_COLOR, density),
                        )
                        infoWindow = null
                        setOnMarkerClickListener { _, _ ->
                            if (mode == SketchMapMode.BUILDING && activeBuildingId == null)
                                onPointTap(p.id)
                            true
                        }
                    },
                )
            }
        }
        }
    }

    // نقاط همسایه‌ها و برچسب نام همسایه‌های کامل
    if (pins) {
        neighbors.forEachIndexed { idx, n ->
        val ng = nGeos[idx]
        val nColor = if (n.kind == NeighborKind.ROAD) 0xFFF59E0B.toInt()
        else 0xFF8B5CF6.toInt()
        val activeThis = mode == SketchMapMode.NEIGHBOR && n.id == activeNeighborId

        // برچسب نام: برای راه وسط خط مرکز، وگرنه مرکز پلیگان
        if (n.isComplete && ng.size >= n.minPoints && !drawing && !activeThis) {
            val num = neighbors.take(idx + 1).count { it.kind == n.kind && it.isComplete }
            // A blank name falls back to the kind's label.
            val raw = n.name.ifBlank { n.kind.label }
            val txt = com.welrenia.sahandafzar.ui.common.toPersianDigits(raw)
            val center = if (n.kind == NeighborKind.ROAD) {
                val g = ng.map { it.latitude to it.longitude }
                val r = roadGeo(g, n, zone, landCenter)
                // This takes the middle of the road's center line. With 5 points both indices are
                // 2; with 4 points they are 1 and 2 and the label goes halfway between them.
                val mid = r.center[(r.center.size - 1) / 2]; val mid2 = r.center[r.center.size / 2]
                GeoPoint((mid.first + mid2.first) / 2, (mid.second + mid2.second) / 2)
            } else geoCentroid(ng)
            view.overlays.add(
                org.osmdroid.views.overlay.Marker(view).apply {
                    position = center
                    setAnchor(
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                    )
                    icon = android.graphics.drawable.BitmapDrawable(
                        view.resources, sideLabelBitmap(txt, nColor, density),
                    )
                    infoWindow = null; setOnMarkerClickListener { _, _ -> true }
                },
            )
        }

        n.points.forEachIndexed { i, p ->
            val lat = p.lat; val lon = p.lon
            if (lat != null && lon != null && p.id != movingId) {
                view.overlays.add(
                    org.osmdroid.views.overlay.Marker(view).apply {
                        position = GeoPoint(lat, lon)
                        setAnchor(
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                            org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                        )
                        icon = android.graphics.drawable.BitmapDrawable(
                            view.resources,
                            if (drawing) cornerDotBitmap(nColor, density)
                            else cornerPinBitmap(i + 1, nColor, density),
                        )
                        infoWindow = null
                        setOnMarkerClickListener { _, _ ->
                            if (mode == SketchMapMode.NEIGHBOR && activeNeighborId == null)
                                onPointTap(p.id)
                            true
                        }
                    },
                )
            }
        }
        }
    }

    // حلقهٔ نقطهٔ چسبیده
    if (pins && snap != null) {
        // The snap ring is added last, so it draws above every other drawing overlay.
        view.overlays.add(
            org.osmdroid.views.overlay.Marker(view).apply {
                position = GeoPoint(snap.lat, snap.lon)
                setAnchor(
                    org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                    org.osmdroid.views.overlay.Marker.ANCHOR_CENTER,
                )
                icon = android.graphics.drawable.BitmapDrawable(
                    view.resources,
                    snapRingBitmap(snap.kind == SketchSnap.Kind.VERTEX, density, snap.label),
                )
                infoWindow = null
                setOnMarkerClickListener { _, _ -> true }
            },
        )
    }

    // The overlay list was changed directly, so the view is invalidated to redraw with the new
    // list.
    view.invalidate()
}

/** مرکز هندسی پلیگان؛ برای پلیگان بی‌مساحت میانگین نقاط. */
private fun geoCentroid(geo: List<GeoPoint>): GeoPoint {
    // This is the shoelace centroid, with coordinates taken relative to the first point to keep
    // the numbers small. a2 is twice the signed area, so centroid = sums / (3 · a2). For the unit
    // square (0,0), (1,0), (1,1), (0,1): a2 = 2, cx = cy = 3 and f = 1/6, which gives (0.5, 0.5).
    // geo must not be empty, since first() throws on an empty list.
    val a = geo.first()
    var a2 = 0.0; var cx = 0.0; var cy = 0.0
    for (i in geo.indices) {
        val p1 = geo[i]; val p2 = geo[(i + 1) % geo.size]
        val x1 = p1.longitude - a.longitude; val y1 = p1.latitude - a.latitude
        val x2 = p2.longitude - a.longitude; val y2 = p2.latitude - a.latitude
        val cross = x1 * y2 - x2 * y1
        a2 += cross; cx += (x1 + x2) * cross; cy += (y1 + y2) * cross
    }
    // Collinear or repeated points give an area of about zero, which would divide by zero. In that
    // case the plain mean of the points is returned.
    if (abs(a2) < 1e-18) {
        return GeoPoint(geo.map { it.latitude }.average(), geo.map { it.longitude }.average())
    }
    val f = 1.0 / (3.0 * a2)
    return GeoPoint(a.latitude + cy * f, a.longitude + cx * f)
}

/**
 * بزرگ‌نمای دایره‌ای روی مرکز نقشهٔ اصلی با زوم بیشتر؛ لمس را به نقشهٔ خود راه نمی‌دهد.
 */
@Composable
private fun SketchMagnifier(
    centerState: State<Pair<Double, Double>?>,
    zoomState: State<Double>,
    points: List<SketchPoint>,
    sideLengths: List<Double>,
    mode: SketchMapMode,
    movingId: String?,
    gold: Int,
    navy: Int,
    buildings: List<SketchBuilding>,
    activeBuildingId: String?,
    modifier: Modifier = Modifier,
    neighbors: List<SketchNeighbor> = emptyList(),
    activeNeighborId: String? = null,
    zone: Int = 39,
    landCenter: Pair<Double, Double>? = null,
    baseMap: SketchBaseMap = SketchBaseMap.SATELLITE,
    satelliteMaxZoom: Int = 18,
) {
    // The loupe has its own MapView, separate from the main one, and shows a zoomed copy of the
    // area under the main map's center.
    val ctx = LocalContext.current
    // remember has no keys, so the loupe view is built once; base map changes are applied again in
    // update. Multitouch is turned off and the touch listener uses up every event, so the loupe
    // only moves when the main map moves.
    val loupeView = remember {
        MapView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            applyBaseMap(this, baseMap, true, satelliteMaxZoom)
            setMultiTouchControls(false)
            zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
            // همهٔ لمس‌ها مصرف می‌شوند تا نقشهٔ بزرگ‌نما جابه‌جا نشود
            setOnTouchListener { _, _ -> true }
        }
    }

    // The loupe view is bound to the lifecycle the same way as the main map.
    BindOsmMapLifecycle(loupeView)

    val gold2 = androidx.compose.ui.graphics.Color(gold)
    val white = androidx.compose.ui.graphics.Color.White
    val reticleColor = androidx.compose.ui.graphics.Color(navy)
    // The reticle is four ticks, each 22dp long, starting 7dp from the center. Each is drawn
    // twice: a 3dp white stroke, then a 1.5dp gold stroke on top, so it stays visible on both
    // light and dark imagery.
    val drawReticle = remember<DrawScope.() -> Unit>(gold2) {
        {
            val cx = size.width / 2f
            val cy = size.height / 2f
            val gap = 7.dp.toPx()
            val len = 22.dp.toPx()

            // pass #1: stroked outline
            val strokeW = 3.dp.toPx()
            fun drawTick(start: Offset, end: Offset) {
                drawLine(white, start, end, strokeWidth = strokeW)
            }
            drawTick(Offset(cx, cy - gap - len), Offset(cx, cy - gap))
            drawTick(Offset(cx, cy + gap), Offset(cx, cy + gap + len))
            drawTick(Offset(cx - gap - len, cy), Offset(cx - gap, cy))
            drawTick(Offset(cx + gap, cy), Offset(cx + gap + len, cy))
            // pass #2: gold core
            val coreW = 1.5.dp.toPx()
            fun drawCore(start: Offset, end: Offset) {
                drawLine(gold2, start, end, strokeWidth = coreW)
            }
            drawCore(Offset(cx, cy - gap - len), Offset(cx, cy - gap))
            drawCore(Offset(cx, cy + gap), Offset(cx, cy + gap + len))
            drawCore(Offset(cx - gap - len, cy), Offset(cx - gap, cy))
            drawCore(Offset(cx + gap, cy), Offset(cx + gap + len, cy))
            // نقطهٔ قرمز مرکز
            val dotR = 2.dp.toPx()
            // A small 2dp dot marks the exact center, which is the point the main map reports as
            // its center.
            drawCircle(
                androidx.compose.ui.graphics.Color(0xFFDC2626),
                radius = dotR,
                center = Offset(cx, cy),
            )
        }
    }

    // The map, reticle, border and badge are all 128dp and stacked in one Box, so their centers
    // line up.
    Box(
        modifier = modifier.size(128.dp),
    ) {
        // update reads centerState and zoomState, so it runs again on every move of the main map.
        // At main zoom 17.5 the loupe goes to 19.5. While the center is still null, the loupe's
        // camera is left alone. syncOverlays then runs with keep = 0 and pins = false, which drops
        // every loupe overlay and redraws only lines and polygons, with no markers and no snap
        // ring.
        AndroidView(
            factory = { loupeView },
            modifier = Modifier
                .size(128.dp)
                .clip(CircleShape),
            update = { v ->
                applyBaseMap(v, baseMap, true, satelliteMaxZoom)
                val c = centerState.value
                val zoom = (zoomState.value + LOUPE_ZOOM_BOOST).coerceAtMost(LOUPE_MAX_ZOOM)
                if (c != null) {
                    v.controller.setZoom(zoom)
                    v.controller.setCenter(GeoPoint(c.first, c.second))
                }
                syncOverlays(
                    view = v,
                    points = points,
                    sideLengths = sideLengths,
                    mode = mode,
                    movingId = movingId,
                    liveCenter = c,
                    gold = gold,
                    navy = navy,
                    onPointTap = {},
                    onSideTap = {},
                    buildings = buildings,
                    activeBuildingId = activeBuildingId,
                    keep = 0,
                    pins = false,
                    neighbors = neighbors,
                    activeNeighborId = activeNeighborId,
                    zone = zone, landCenter = landCenter,
                )
            },
        )
        // نشانهٔ هدف در مرکز
        Canvas(modifier = Modifier.size(128.dp)) { drawReticle() }
        // حاشیهٔ سفید و سرمه‌ای دور بزرگ‌نما
        Box(
            modifier = Modifier
                .size(128.dp)
                .border(3.dp, white, CircleShape)
                .border(1.dp, reticleColor, CircleShape)
        )
        // The badge sits at the bottom inside the circle, on a rounded background of the border
        // color at 85% opacity.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 6.dp)
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(50))
                .background(reticleColor.copy(alpha = 0.85f))
                .padding(horizontal = 8.dp, vertical = 1.dp)
        ) {
            // The 4× text matches LOUPE_ZOOM_BOOST of 2 levels (2² = 4). It does not follow the
            // boost, so it needs changing whenever the boost changes.
            Text("۴×", color = white, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}

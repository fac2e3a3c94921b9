/*
 * Shows the view model's properties on an osmdroid map, with a count and filter button in the top
 * bar, a category grid, radius chips, loading, error and empty overlays, a preview card for a
 * tapped pin, and a location button. Data flows one way: uiState from PropertyMapViewModel drives
 * OsmMapView and the overlays, and user actions call model methods that change uiState. The
 * selected point, the sheet visibility and the locating spinner are local Compose state.
 * OsmMapView keeps one MapView alive, regroups points into cluster markers on zoom and on each new
 * point list, and manages a separate user-location marker.
 */
package com.welrenia.sahandafzar.ui.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.welrenia.sahandafzar.data.model.MapPoint
import com.welrenia.sahandafzar.ui.common.Melk365TopBar
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.list.FilterSheetContent
import com.welrenia.sahandafzar.ui.list.PropertyCategoryGrid
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandNavy
import com.welrenia.sahandafzar.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.Marker
import java.io.File

// تهران به‌عنوان مرکز پیش‌فرض نقشه
private val DEFAULT_CENTER = GeoPoint(35.6892, 51.3890)
private const val DEFAULT_ZOOM = 11.0

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PropertyMapScreen(
    onBack: () -> Unit,
    onPropertyClick: (Int) -> Unit,
    model: PropertyMapViewModel = viewModel(),
) {
    // collectAsState recomposes the screen on every new uiState, so every read below sees the
    // latest snapshot.
    val uiState by model.uiState.collectAsState()
    // Only marker taps set this, and the preview card is shown whenever it is non-null.
    var selected by remember { mutableStateOf<MapPoint?>(null) }
    var showFilterSheet by remember { mutableStateOf(false) }
    // True only while requestFreshLocation's coroutine runs; the FAB shows a spinner instead of
    // its icon during that time.
    var isLocating by remember { mutableStateOf(false) }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The contract returns a map from permission to granted flag. Either grant is enough to fetch
    // a location, e.g. {FINE=false, COARSE=true} still fetches. If both are denied, passing nulls
    // to setUserLocation leaves near-me off.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { permissions ->
        if (permissions.values.any { it }) requestFreshLocation(scope, context, model) { isLocating = it }
        else model.setUserLocation(null, null)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Melk365TopBar(
            title = "نقشه املاک",
            onNavigateBack = onBack,
            items = {
                // تعداد نقاط روی نقشه
                if (uiState.points.isNotEmpty()) {
                    // The count pill only appears once there is at least one point to count.
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White.copy(alpha = 0.16f),
                    ) {
                        Text(
                            "${uiState.points.size} ملک",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        )
                    }
                }
                IconButton(onClick = { showFilterSheet = true }) {
                    // The asterisk badge marks that filters.isActive is true, even though the
                    // sheet itself is closed.
                    BadgedBox(badge = { if (uiState.filters.isActive) Badge { Text("*") } }) {
                        Icon(Icons.Filled.Tune, "فیلتر")
                    }
                }
            },
        )
        // دسته‌بندی‌ها (با پشتیبانی «ویژه»)
        PropertyCategoryGrid(
            types = uiState.types,
            selectedTypeId = uiState.filters.typeId,
            featuredSelected = uiState.filters.featuredOnly,
            onTypeSelected = { model.applyFilters(uiState.filters.cityId, uiState.filters.provinceId, it?.id) },
            onFeaturedSelected = { model.setFeaturedOnly(it) },
            onMapClick = { },
            modifier = Modifier.padding(vertical = 10.dp),
        )

        // weight(1f) gives this Box the height left below the top bar and the grid. Children draw
        // in declaration order, so every later overlay sits above the map.
        Box(modifier = Modifier.fillMaxSize().weight(1f)) {
            // Marker taps only store the point; opening the detail screen waits for a tap on the
            // preview card.
            OsmMapView(
                points = uiState.points,
                userLat = uiState.userLat,
                userLng = uiState.userLng,
                onMarkerClick = { selected = it },
            )

            // فیلتر ۱ کیلومتر / ۳ کیلومتر / ۵ کیلومتر (وقتی حالت «در حوالی شما» روشن است)
            androidx.compose.animation.AnimatedVisibility(
                visible = uiState.nearMeEnabled,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = slideInVertically { -it },
                exit = slideOutVertically { -it },
            ) {
                // Radius changes go straight to the model; the row is composed only while
                // nearMeEnabled is true.
                RadiusChipsRow(selectedRadius = uiState.radiusKm, onSelect = { model.setRadiusKm(it) })
            }

            // نشانگر بارگذاری (Skeleton Loading) برای لحظه تغییر فیلتر
            if (uiState.isLoading) {
                // Covers the whole map while isLoading, so stale pins are hidden during a filter
                // change.
                MapSkeleton(Modifier.fillMaxSize())
            }

            // نمایش خطا به‌جای صفحه‌ی خالی
            if (uiState.error != null && uiState.points.isEmpty()) {
                // Shown only when there are no points. If a reload fails while old points remain,
                // the map keeps showing them and this overlay stays hidden. Retry calls
                // model.load().
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
                    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text(uiState.error ?: "خطایی رخ داد", style = MaterialTheme.typography.bodyLarge)
                        TextButton(onClick = { model.load() }) { Text("تلاش مجدد") }
                    }
                }
            }

            // بدون نتیجه: پیام کوتاه به‌جای نقشه‌ی خالی
            if (!uiState.isLoading && uiState.error == null && uiState.points.isEmpty()) {
                // Needs all three conditions so it never stacks on top of the skeleton or the
                // error overlay. The wording depends on whether the radius filter is active.
                Surface(
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 16.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = Color.White.copy(alpha = 0.95f),
                ) {
                    Text(
                        if (uiState.nearMeEnabled) "ملکی در این شعاع پیدا نشد" else "ملکی با این فیلتر پیدا نشد",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // کارت پیش‌نمایش ملک انتخاب‌شده
            androidx.compose.animation.AnimatedVisibility(
                visible = selected != null,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = slideInVertically { it },
                exit = slideOutVertically { it },
            ) {
                // The card reads selected directly, so it renders nothing once selected becomes
                // null. The FAB below raises its bottom padding from 20dp to 156dp while a point
                // is selected, so it stays clear of this card.
                selected?.let { p ->
                    PropertyPreviewCard(point = p, onClick = { onPropertyClick(p.id) })
                }
            }

            // FAB نمایش موقعیت من
            FloatingActionButton(
                onClick = {
                    if (uiState.nearMeEnabled) {
                        // While near-me is on, a tap switches it off by clearing the location
                        // instead of fetching a new one.
                        model.setUserLocation(null, null) // خاموش کردن فیلتر
                    } else if (
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Asks for both permissions in one dialog; the launcher callback above
                        // decides what happens next.
                        locationPermissionLauncher.launch(
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        )
                    } else {
                        // Reached when at least one of the two location permissions is already
                        // held.
                        requestFreshLocation(scope, context, model) { isLocating = it } // اپدیت موقعیت
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = if (selected != null) 156.dp else 20.dp)
                    .size(56.dp),
                shape = RoundedCornerShape(50),
                containerColor = Color.White,
                contentColor = if (uiState.nearMeEnabled) BrandGold else BrandNavy,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 6.dp),
            ) {
                // The button stays clickable while the spinner shows, so a second tap starts
                // another fetch.
                if (isLocating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(26.dp),
                        color = BrandNavy,
                        strokeWidth = 2.5.dp
                    )
                } else {
                    Icon(Icons.Filled.MyLocation, "نمایش موقعیت من", modifier = Modifier.size(28.dp))
                }
            }
        }
    }

    // The sheet is composed only while the flag is set. Because its state is remembered inside
    // this branch, each opening starts with a new sheet state.
    if (showFilterSheet) {
        val sheetState = rememberModalBottomSheetState()
        ModalBottomSheet(onDismissRequest = { showFilterSheet = false }, sheetState = sheetState) {
            // Both apply and clear close the sheet after calling the model. Clear passes null for
            // city, province and type alike.
            FilterSheetContent(
                cities = uiState.cities,
                provinces = uiState.provinces,
                types = uiState.types,
                currentFilters = uiState.filters,
                onApply = { c, p, t ->
                    model.applyFilters(c, p, t)
                    showFilterSheet = false
                },
                onClear = {
                    model.applyFilters(null, null, null)
                    showFilterSheet = false
                },
            )
        }
    }
}

/**
 * Runs in the screen's composition scope. It turns the spinner on, awaits getFreshLocation, hands
 * the result to the model, then turns the spinner off. The lambda lets the caller own the
 * isLocating state.
 */
private fun requestFreshLocation(scope: CoroutineScope, context: Context, model: PropertyMapViewModel, setLocating: (Boolean) -> Unit) {
    scope.launch {
        setLocating(true)
        // A null result becomes two nulls. That is the same call the FAB makes to switch near-me
        // off, so a failed fetch leaves the filter off.
        val (lat, lng) = getFreshLocation(context) ?: Pair(null, null)
        model.setUserLocation(lat, lng)
        setLocating(false)
    }
}

/**
 * Offers a fixed set of radii in kilometres. A chip is selected only when selectedRadius equals
 * its value exactly, so any other radius highlights no chip.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RadiusChipsRow(selectedRadius: Int, onSelect: (Int) -> Unit) {
    Surface(
        modifier = Modifier.padding(top = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 4.dp,
    ) {
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Text(
                    "شعاع جستجو:",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(vertical = 6.dp),
                )
            }
            // Each chip just reports its own value; the selected chip is set only through
            // selectedRadius.
            items(listOf(1, 3, 5)) { km ->
                FilterChip(
                    selected = selectedRadius == km,
                    onClick = { onSelect(km) },
                    label = { Text("$km کیلومتر") },
                )
            }
        }
    }
}

/**
 * The whole card is one click target that reports the point. The 88dp image area is clipped on its
 * start corners to match the card, and a faint navy box fills it when there is no thumbnail.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PropertyPreviewCard(point: MapPoint, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(88.dp).clip(RoundedCornerShape(topStart = 20.dp, bottomStart = 20.dp))) {
                if (point.thumbnailUrl != null) {
                    // تصویر بندانگشتی با برش (Crop)
                    AsyncImage(
                        model = point.thumbnailUrl,
                        contentDescription = point.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize().aspectRatio(1f)
                    )
                } else {
                    Box(Modifier.fillMaxSize().background(BrandNavy.copy(alpha = 0.08f)))
                }
            }
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp).weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    point.title,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    point.priceFormatted,
                    color = BrandGold,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 4.dp),
                )
                // فاصله‌ی ملک از کاربر
                if (point.distanceKm != null) {
                    // Formats with the default locale to one decimal, e.g. distanceKm 1.26 becomes
                    // 1.3. Shown only when the model supplied a distance.
                    Text(
                        String.format("%.1f کیلومتر با شما فاصله دارد", point.distanceKm),
                        color = TextSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
            // پیکان که در چیدمان راست‌به‌چپ آینه می‌شود
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                null,
                modifier = Modifier.padding(end = 14.dp).size(18.dp),
                tint = TextSecondary,
            )
        }
    }
}

/**
 * Bridges a single osmdroid MapView into Compose. The map is created once, its markers are rebuilt
 * by redrawMarkers, and three effects keep it in sync. A zoom listener regroups pins, a points
 * effect fits the camera and redraws, and a location effect moves the user dot and camera.
 * Listeners registered once read the latest callback and points through rememberUpdatedState.
 */
@Composable
private fun OsmMapView(
    points: List<MapPoint>,
    userLat: Double?,
    userLng: Double?,
    onMarkerClick: (MapPoint) -> Unit,
) {
    val context = LocalContext.current
    // The zoom listener and marker click listeners are made once, or once per redraw. Reading
    // these state holders lets them see the newest callback and point list, not the values
    // captured when they were made.
    val currentOnMarkerClick by rememberUpdatedState(onMarkerClick)
    val currentPoints by rememberUpdatedState(points)

    // نمونه‌ی ماندگار MapView
    val map = remember {
        // تنظیمات مخزن کش برای تصاویر نقشه
        Configuration.getInstance().apply {
            // Configuration is a process-wide osmdroid singleton, so it is set before the MapView
            // is built. The user agent is the package name, and the tiles are cached under the app
            // cache directory.
            userAgentValue = context.packageName
            osmdroidBasePath = File(context.cacheDir, "osmdroid")
            osmdroidTileCache = File(context.cacheDir, "osmdroid/tiles")
        }
        // Built inside remember, so the same view, and the same overlays, survive recomposition.
        // It starts at zoom 11 on DEFAULT_CENTER.
        MapView(context).apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(11.0)
            controller.setCenter(DEFAULT_CENTER)

            // واترمارک زیر نقشه
            overlays.add(CopyrightOverlay(context).apply { setCopyrightNotice("© realestate.example") })
        }
    }
    BindOsmMapLifecycle(map)

    // آیکن سنجاق ملک و نقطه‌ی موقعیت کاربر
    val normalPinIcon = remember {
        // Built once and shared by every single-point marker. Cluster icons are built again on
        // each redraw because they carry the count.
        BitmapDrawable(context.resources, MapPinFactory.create())
    }
    val userLocIcon = remember {
        BitmapDrawable(context.resources, MapPinFactory.createUserLocationDot())
    }
    val clusterMarkers = remember { mutableListOf<Marker>() }
    // Kept in Compose state so the location effect can tell whether it must create the dot or only
    // move it.
    var userMarker by remember { mutableStateOf<Marker?>(null) }

    // تابع تولید و رندر مجدد سنجاق‌های کلاستر شده
    val redrawMarkers = {
        // پاک‌سازی مارکرهای قبلی
        clusterMarkers.forEach { map.overlays.remove(it) }
        clusterMarkers.clear()

        // کلاسترینگ نقاط بر اساس وضعیت جاری نقشه
        val grouped = clusterPoints(map, currentPoints)

        grouped.forEach { cluster ->
            val avgLat = cluster.sumOf { it.lat } / cluster.size
            // A cluster sits at the plain mean of its members' coordinates, e.g. latitudes 35.70
            // and 35.72 give 35.71.
            val avgLng = cluster.sumOf { it.lng } / cluster.size
            val marker = Marker(map).apply {
                position = GeoPoint(avgLat, avgLng)
                // A lone point gets the normal pin anchored at its bottom tip, so the tip marks
                // the exact spot.
                if (cluster.size == 1) {
                    val single = cluster.first()
                    // سنجاق تکی
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    icon = normalPinIcon
                    title = single.title
                    // Replaces the default tap behaviour. Returning true marks the tap as handled,
                    // and the screen shows its own preview card.
                    setOnMarkerClickListener { _, _ ->
                        currentOnMarkerClick(single)
                        true
                    }
                } else {
                    // آیکن کلاستر با تعداد ملک‌ها
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    // Cluster badges are centre-anchored and show the member count.
                    icon = BitmapDrawable(context.resources, MapPinFactory.createClusterIcon(cluster.size))
                    title = "${cluster.size} ملک"
                    // A tap zooms to fit all members with a 96 pixel border. The resulting zoom
                    // fires onZoom, which regroups the points at the new scale.
                    setOnMarkerClickListener { _, mapView ->
                        // زوم برای پخش کردن سنجاق‌های کلاستر شده
                        mapView.zoomToBoundingBox(
                            BoundingBox.fromGeoPoints(ArrayList(cluster.map { GeoPoint(it.lat, it.lng) })),
                            true, 96
                        )
                        true
                    }
                }
            }
            // Recorded so the next redraw can remove it.
            clusterMarkers.add(marker)
            map.overlays.add(marker)
        }
        map.invalidate()
    }

    // شنود تغییرات زوم نقشه
    DisposableEffect(Unit) {
        // Only zoom triggers regrouping; panning returns false and keeps the current clusters.
        val listener = object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean {
                return false
            }

            override fun onZoom(event: ZoomEvent?): Boolean {
                // بازسازی سنجاق‌ها پس از تغییر زوم
                redrawMarkers()
                return false
            }
        }
        // Registered once for the life of this composable and removed on dispose, so a rebuilt map
        // never holds a stale listener.
        map.addMapListener(listener)
        onDispose { map.removeMapListener(listener) }
    }

    // بازرندر مارکرهای جغرافیایی هنگام لود داده
    LaunchedEffect(points) {
        // Runs again whenever the points list changes. The GeoPoints are copied into an ArrayList
        // because BoundingBox.fromGeoPoints takes one.
        val pointsList = ArrayList(points.map { GeoPoint(it.lat, it.lng) })
        // تنظیم مرکز نقشه اگر نتیجه‌ی فیلتر خالی نباشد
        map.post {
            // قاب‌بندی نقشه روی همه‌ی آگهی‌ها اگر موقعیت کاربر موجود نباشد
            if (userLat == null || userLng == null) {
                // With no user location, the camera frames the results. One point is centred at
                // zoom 15, several are fitted with a 96 pixel border and no animation, and an
                // empty list leaves the camera as it is.
                if (pointsList.size == 1) {
                    map.controller.setCenter(pointsList.first())
                    map.controller.setZoom(15.0)
                } else if (pointsList.size > 1) {
                    map.zoomToBoundingBox(
                        BoundingBox.fromGeoPoints(pointsList),
                        false, 96
                    )
                }
            }
            // Runs even when the user location suppressed the framing, so the pins always match
            // the new list.
            redrawMarkers()
        }
    }

    // هماهنگ‌سازی مارکر موقعیت کاربر و دوربین
    LaunchedEffect(userLat, userLng) {
        // The dot is created once and then only moved. When it is added, it joins the overlay list
        // after the current pin markers.
        if (userLat != null && userLng != null) {
            val userGeoPoint = GeoPoint(userLat, userLng)
            if (userMarker == null) {
                userMarker = Marker(map).apply {
                    this.position = userGeoPoint
                    this.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    this.icon = userLocIcon
                    this.title = "موقعیت من"
                    // With no info window, tapping the dot opens no bubble.
                    this.infoWindow = null
                }
                map.overlays.add(userMarker)
            } else {
                userMarker?.position = userGeoPoint
            }
            // پرواز نرم به سمت موقعیت جدید!
            map.post {
                // Pans with animation to the new position and zooms to 15. This overrides the
                // framing done by the points effect whenever a location is set.
                map.controller.animateTo(userGeoPoint)
                map.controller.setZoom(15.0)
                map.invalidate()
            }
        } else if (userMarker != null) {
            // پاکسازی مارکر کاربر در صورت خاموش کردن فیلتر
            map.overlays.remove(userMarker)
            // Cleared so that the next location creates and adds a fresh marker.
            userMarker = null
            map.invalidate()
        }
    }

    // نمایش MapView
    AndroidView(
        factory = { map },
        modifier = Modifier.fillMaxSize(),
    )

    // لایه‌ی Skeleton تا آماده شدن نقشه
    val mapReady by rememberOsmMapReady(map)
    // Covers the map until rememberOsmMapReady reports the view ready.
    MapSkeletonOverlay(ready = mapReady, modifier = Modifier.fillMaxSize())
}

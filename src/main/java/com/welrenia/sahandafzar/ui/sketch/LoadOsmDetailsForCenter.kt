package com.welrenia.sahandafzar.ui.sketch

import android.content.res.Configuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.math.cos

/**
 * ساختمان‌ها و دیوارهای OSM را برای ناحیه‌ی دیدِ نقشه دور مرکز فعلی واکشی می‌کند؛
 * فقط از زوم ۱۸ به بالا و فقط وقتی داده‌ی موجود آن ناحیه را پوشش ندهد.
 * اگر واکشی ناموفق باشد، فقط یک بار پیام خطا نشان داده می‌شود.
 */
internal suspend fun loadOsmDetailsForCenter(
    centerState: Pair<Double, Double>?,
    zoom: Double,
    config: Configuration,
    density: Float,
    osmDetails: MutableState<OsmDetails?>,
    warnedNoData: MutableState<Boolean>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) {
    val center = centerState
    // Nothing is fetched below zoom 18. A null center also returns here, before the debounce
    // delay.
    if (center == null || zoom < 18.0) return
    // If the caller cancels this coroutine when the view moves, only a position held for 900 ms
    // reaches the network.
    delay(900) // debounce
    // حدود مستطیلی قاب نقشه (۸۵٪ ارتفاع صفحه)
    val panel = config.screenHeightDp * 0.85
    val mPerPx = SketchSnap.metersPerPixel(center.first, zoom)
    val halfHeightM = (panel * density * mPerPx) / 2.0
    val halfWidthM = (config.screenWidthDp * density * mPerPx) / 2.0
    // One degree of latitude is about 111,320 m, so a 200 m half-height is about 0.0018°.
    val halfLat = halfHeightM / 111_320.0
    // A degree of longitude shrinks by cos(latitude). At 35° it is about 91,200 m.
    val halfLon = halfWidthM / (111_320.0 * cos(Math.toRadians(center.first)))
    val minLat = center.first - halfLat
    val maxLat = center.first + halfLat
    val minLon = center.second - halfLon
    val maxLon = center.second + halfLon

    if (osmDetails.value?.covers(minLat, minLon, maxLat, maxLon) == true) return // این ناحیه قبلاً واکشی شده
    // 15% extra on each side lets small pans stay inside the box already fetched.
    val padLat = halfLat * 0.15
    val padLon = halfLon * 0.15
    val details = OsmDetailsLoader.load(minLat - padLat, minLon - padLon, maxLat + padLat, maxLon + padLon)
    if (details != null) {
        osmDetails.value = details
    } else if (!warnedNoData.value) {
        warnedNoData.value = true
        toast(
            scope,
            snackbarHostState,
            "دریافتِ ساختمان‌ها و دیوارها از OSM ممکن نشد (اینترنت یا دسترسی به سرورِ Overpass)."
        )
    }
}

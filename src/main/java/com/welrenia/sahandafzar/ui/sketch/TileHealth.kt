/*
 * Tests whether a base map's tile server returns a real image near a given point. check resolves
 * the map's online tile source, converts latitude and longitude to Web Mercator tile x and y at
 * the chosen zoom, and fetches that one tile on the IO dispatcher.
 */
package com.welrenia.sahandafzar.ui.sketch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.MapTileIndex
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

/** بررسی دسترسی به متصل تایل‌های یک بیس‌مپ. */
object TileHealth {

    private fun source(baseMap: SketchBaseMap): OnlineTileSourceBase? = when (baseMap) {
        SketchBaseMap.STREET -> SketchTileSource.STREET as? OnlineTileSourceBase
        SketchBaseMap.SATELLITE -> SketchTileSource.satellite(18) as OnlineTileSourceBase
        SketchBaseMap.BING -> SketchTileSource.bing(19) as OnlineTileSourceBase
        SketchBaseMap.GOOGLE -> null
        SketchBaseMap.GOOGLE_SAT -> SketchTileSource.google("s", 18) as OnlineTileSourceBase
        SketchBaseMap.GOOGLE_HYBRID -> SketchTileSource.google("y", 18) as OnlineTileSourceBase
    }

    /** تایلِ مختصاتِ داده‌شده را واکشی می‌کند و برمی‌گرداند آیا تایل واقعی (تصویر) دریافت شد. */
    suspend fun check(baseMap: SketchBaseMap, lat: Double, lon: Double, zoom: Int = 14): Boolean =
        withContext(Dispatchers.IO) {
            // A map with no online source, such as GOOGLE, counts as healthy without any request.
            val src = source(baseMap) ?: return@withContext true // فرضاً سالم
            val n = 1 shl zoom
            // Clamping to ±85 degrees keeps tan and 1/cos finite near the poles.
            val latRad = Math.toRadians(lat.coerceIn(-85.0, 85.0))
            // Example: lon 0 at zoom 14 gives n = 16384 and x = 8192, clamped into 0..n-1.
            val x = (((lon + 180.0) / 360.0) * n).let { Math.floor(it).toInt().coerceIn(0, n - 1) }
            // Example: lat 0 gives ln(1) = 0, so y = n/2 = 8192 at zoom 14.
            val y = ((1.0 - ln(tan(latRad) + 1 / cos(latRad)) / PI) / 2.0 * n)
                .let { Math.floor(it).toInt().coerceIn(0, n - 1) }
            val url = src.getTileURLString(MapTileIndex.getTileIndex(zoom, x, y))
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 6000
                conn.setRequestProperty("User-Agent", "Welrenia-Android")
                try {
                    // The tile is healthy only if the status is 200, the content type starts with
                    // image, and the body exceeds 300 bytes.
                    conn.responseCode == HttpURLConnection.HTTP_OK &&
                        conn.contentType?.startsWith("image") == true &&
                        conn.inputStream.use { it.readBytes().size > 300 }
                } finally {
                    conn.disconnect()
                }
            } catch (_: Throwable) {
                // Timeouts, I/O errors and bad URLs all report the tiles as unreachable.
                false
            }
        }
}

package com.welrenia.sahandafzar.ui.sketch

/**
 * One closed building footprint or open wall/fence polyline, flattened to a
 * plain [DoubleArray] (lat, lon, lat, lon, ...) for the per-frame draw path
 * in [OsmDetailsOverlay]. The bounding box is precomputed once at construction
 * for cheap viewport culling.
 */
class OsmWay(val pts: DoubleArray, val recent: Boolean = false) {
    val minLat: Double; val maxLat: Double; val minLon: Double; val maxLon: Double

    init {
        // -Double.MAX_VALUE, not MIN_VALUE (smallest positive), so the first point always sets
        // every bound.
        var loLat = Double.MAX_VALUE; var hiLat = -Double.MAX_VALUE; var loLon = Double.MAX_VALUE; var hiLon = -Double.MAX_VALUE
        var i = 0
        while (i < pts.size) {
            val lat = pts[i]; val lon = pts[i + 1]
            if (lat < loLat) loLat = lat
            if (lat > hiLat) hiLat = lat
            if (lon < loLon) loLon = lon
            if (lon > hiLon) hiLon = lon
            i += 2
        }
        // With no points the bounds stay inverted, so isVisible never passes the way.
        minLat = loLat; maxLat = hiLat; minLon = loLon; maxLon = hiLon
    }
}

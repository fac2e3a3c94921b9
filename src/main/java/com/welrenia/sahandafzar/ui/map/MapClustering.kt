package com.welrenia.sahandafzar.ui.map

import android.graphics.Point
import com.welrenia.sahandafzar.data.model.MapPoint
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

// Markers whose projected anchors lie within this many pixels of a cluster's
// first marker are merged into that cluster.
const val CLUSTER_RADIUS_PX = 110

/**
 * Greedy screen-space clustering of [points] at the current [mapView] projection.
 * Each point is projected to pixels with `Projection.toPixels`. Every point not
 * yet clustered starts a new cluster and takes in each later unclustered point
 * lying within [radiusPx] of it.
 */
fun clusterPoints(
    mapView: MapView,
    points: List<MapPoint>,
    radiusPx: Int = CLUSTER_RADIUS_PX,
): List<List<MapPoint>> {
    // Empty input gives no clusters and never reads the projection.
    if (points.isEmpty()) return emptyList()
    val projection = mapView.projection
    val xs = IntArray(points.size)
    val ys = IntArray(points.size)
    // One Point is reused for every projection, so its coordinates are copied out at once.
    val pt = Point()
    points.forEachIndexed { i, p ->
        projection.toPixels(GeoPoint(p.lat, p.lng), pt)
        xs[i] = pt.x
        ys[i] = pt.y
    }

    val visited = BooleanArray(points.size)
    val clusters = ArrayList<List<MapPoint>>()
    // Squared distances avoid a square root, and Double keeps the squaring from overflowing Int.
    val radiusSq = radiusPx.toDouble() * radiusPx.toDouble()
    for (i in points.indices) {
        if (visited[i]) continue
        visited[i] = true
        val cluster = mutableListOf(points[i])
        for (j in i + 1 until points.size) {
            if (visited[j]) continue
            val dx = (xs[j] - xs[i]).toDouble()
            val dy = (ys[j] - ys[i]).toDouble()
            // Distance is measured to the cluster's first point, not a centroid, so the result
            // depends on list order.
            if (dx * dx + dy * dy <= radiusSq) {
                cluster.add(points[j])
                visited[j] = true
            }
        }
        clusters.add(cluster)
    }
    return clusters
}

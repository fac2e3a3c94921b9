/*
 * Rebuilds the map's cluster markers on each call. markerOverlays is the caller's record of what
 * was added last time, so the caller must keep it between calls.
 */
package com.welrenia.sahandafzar.ui.map

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.model.MapPoint
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Replaces [markerOverlays] on [mapView] with one marker per cluster of the current points: a pin
 * that reports its point through the click handler, or a count badge that zooms in on its members.
 */
internal fun redrawClusteredMarkers(
    markerOverlays: MutableList<Marker>,
    mapView: MapView,
    pointsState: State<List<MapPoint>>,
    normalIcon: BitmapDrawable,
    context: Context,
    onMarkerClickState: State<(MapPoint) -> Unit>,
) {
    // Only the markers listed in markerOverlays are removed, so other overlays on the map stay.
    markerOverlays.forEach { mapView.overlays.remove(it) }
    markerOverlays.clear()
    clusterPoints(mapView, pointsState.value).forEach { cluster ->
        val marker = Marker(mapView).apply {
            // The marker sits at the mean position of its members: points at latitude 35.0 and
            // 35.2 give 35.1.
            position = GeoPoint(cluster.sumOf { it.lat } / cluster.size, cluster.sumOf { it.lng } / cluster.size)
            if (cluster.size == 1) {
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                icon = normalIcon
                title = cluster.first().title
                // The handler is read from the State at tap time, so a newer handler is used
                // without a redraw. Returning true marks the tap as handled.
                setOnMarkerClickListener { _, _ -> onMarkerClickState.value(cluster.first()); true }
            } else {
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                icon = BitmapDrawable(context.resources, MapPinFactory.createClusterIcon(cluster.size))
                title = "${cluster.size} ملک"
                // Tapping a badge fits all of its members on screen, animated, with 96 px of
                // border around them.
                setOnMarkerClickListener { _, map ->
                    map.zoomToBoundingBox(BoundingBox.fromGeoPoints(ArrayList(cluster.map { GeoPoint(it.lat, it.lng) })), true, 96)
                    true
                }
            }
        }
        markerOverlays.add(marker)
        mapView.overlays.add(marker)
    }
    mapView.invalidate()
}

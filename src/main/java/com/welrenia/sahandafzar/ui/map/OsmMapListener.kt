/*
 * Connects osmdroid map events to marker clustering. Each zoom rebuilds the marker overlays from
 * the points, icon and click handler this listener holds. Scroll events do nothing.
 */
package com.welrenia.sahandafzar.ui.map

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.State
import com.welrenia.sahandafzar.data.model.MapPoint
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Re-clusters the markers whenever the user zooms. Scrolling doesn't trigger
 * a re-cluster.
 */
private class OsmMapListener(
    private val markerOverlays: MutableList<Marker>,
    private val mapView: MapView,
    private val pointsState: State<List<MapPoint>>,
    private val normalIcon: BitmapDrawable,
    private val context: Context,
    private val onMarkerClickState: State<(MapPoint) -> Unit>,
) : MapListener {
    override fun onScroll(event: ScrollEvent?): Boolean = false
    override fun onZoom(event: ZoomEvent?): Boolean {
        // The State holders are passed rather than their values, so the redraw can see points and
        // a click handler that changed after this listener was created.
        redrawClusteredMarkers(markerOverlays, mapView, pointsState, normalIcon, context, onMarkerClickState)
        return false
    }
}

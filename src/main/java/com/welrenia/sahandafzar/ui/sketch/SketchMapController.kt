/*
 * Forwards zoom and move commands to each attached map engine, an osmdroid view and a Google map,
 * skipping whichever is null; the dispose effects detach them. Google zoom is kept at app zoom
 * minus googleZoomOffset.
 */
package com.welrenia.sahandafzar.ui.sketch

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * Imperative handle used to drive a map (either engine). [center] reads whichever
 * engine's view is active.
 */
class SketchMapController {
    internal var mapView: MapView? = null
    internal var googleMap: GoogleMap? = null
    // Difference between the app's zoom level and the Google camera zoom.
    internal var googleZoomOffset: Double = 0.0

    /**
     * Prefers the osmdroid view, falls back to the Google camera target, and returns null when
     * neither is attached.
     */
    fun center(): Pair<Double, Double>? = mapView?.let { it.mapCenter.latitude to it.mapCenter.longitude }
        ?: googleMap?.let { gm ->
            val target = gm.cameraPosition.target
            target.latitude to target.longitude
        }

    fun zoomTo(z: Double) {
        mapView?.controller?.setZoom(z)
        val gm = googleMap
        if (gm != null) {
            // App zoom 15 with offset 1.0 moves the Google camera to 14.
            gm.moveCamera(CameraUpdateFactory.zoomTo((z - googleZoomOffset).toFloat()))
        }
    }
    fun zoomIn() {
        mapView?.controller?.zoomIn()
        googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
    }
    fun zoomOut() {
        mapView?.controller?.zoomOut()
        googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
    }
    fun animateTo(lat: Double, lon: Double, zoom: Double? = null) {
        mapView?.controller?.apply {
            if (zoom != null) setZoom(zoom)
            animateTo(GeoPoint(lat, lon))
        }
        val gm = googleMap
        if (gm != null) {
            // With a zoom, one update moves and zooms, offset-adjusted as in zoomTo; without one,
            // only the target changes and the current zoom is kept.
            val update = if (zoom != null) {
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), (zoom - googleZoomOffset).toFloat())
            } else {
                CameraUpdateFactory.newLatLng(LatLng(lat, lon))
            }
            gm.animateCamera(update)
        }
    }
}

package com.welrenia.sahandafzar.ui.sketch

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Overlay

/**
 * Just outline drawing, nothing else: a translucent fill + stroke for building
 * footprints and a plain line for walls/fences, each over a dark halo.
 */
class OsmDetailsOverlay : Overlay() {

    /** Swapped wholesale (not mutated in place) so a draw pass never sees a
     *  half-updated list. */
    @Volatile var details: OsmDetails? = null

    /**
     * Reused for every way and frame to avoid per-draw allocation; path holds only the last way
     * built.
     */
    private val path = Path()
    private val tmpGeo = GeoPoint(0.0, 0.0)
    private val tmpPt = Point()

    private val halo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // dark translucent halo so the outlines read against both bright
        // aerial imagery and dark map styles
        color = 0x99000000.toInt()
        strokeJoin = Paint.Join.ROUND
    }
    private val buildingLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFA5F3FC.toInt()   // light cyan
        strokeJoin = Paint.Join.ROUND
    }
    private val buildingFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x26FFFFFF   // faint white tint so the inside reads as filled, not empty
    }
    private val wallLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFB923C.toInt()   // orange
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    // buildings/walls changed recently (see OsmWay.recent) render in a louder
    // green style than the base styles above
    private val recentLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFF22C55E.toInt()
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val recentFill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0x3322C55E   // green tint, more opaque than buildingFill's 0x26
    }

    /** whether recently-modified features render with their dedicated louder
     *  styling (see above) or just blend in with everything else */
    @Volatile var highlightRecent = true

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        // osmdroid calls draw for a shadow pass too; drawing only in the normal pass avoids
        // doubling.
        if (shadow) return
        // Read once so the whole pass uses one snapshot even if details is swapped mid-draw.
        val d = details ?: return
        if (mapView.zoomLevelDouble < MIN_ZOOM) return
        val proj = mapView.projection
        val bbox = proj.boundingBox
        // Widths are in dp; at density 2.0 the halo is 6.4 px against a 3 px building line,
        // leaving a dark rim on each side.
        val dp = mapView.resources.displayMetrics.density
        halo.strokeWidth = 3.2f * dp
        buildingLine.strokeWidth = 1.5f * dp
        wallLine.strokeWidth = 1.8f * dp
        recentLine.strokeWidth = 2.2f * dp

        for (way in d.buildings) {
            if (!isVisible(bbox, way)) continue
            buildPath(proj, way, closed = true)
            val isRecent = highlightRecent && way.recent
            // Order matters: fill, then halo, then the coloured line on top; drawing the halo last
            // would hide the line.
            canvas.drawPath(path, if (isRecent) recentFill else buildingFill)
            canvas.drawPath(path, halo)
            canvas.drawPath(path, if (isRecent) recentLine else buildingLine)
        }
        for (way in d.walls) {
            if (!isVisible(bbox, way)) continue
            buildPath(proj, way, closed = false)
            canvas.drawPath(path, halo)
            canvas.drawPath(path, if (highlightRecent && way.recent) recentLine else wallLine)
        }
    }

    /**
     * Overlap test, not containment, so a way only partly on screen is still drawn.
     */
    private fun isVisible(bbox: BoundingBox, way: OsmWay): Boolean =
        way.maxLat >= bbox.latSouth && way.minLat <= bbox.latNorth &&
            way.maxLon >= bbox.lonWest && way.minLon <= bbox.lonEast

    private fun buildPath(proj: Projection, way: OsmWay, closed: Boolean) {
        // rewind clears the contours but keeps the allocated storage for reuse.
        path.rewind()
        var started = false
        var i = 0
        while (i < way.pts.size) {
            tmpGeo.setCoords(way.pts[i], way.pts[i + 1])
            proj.toPixels(tmpGeo, tmpPt)
            if (!started) { path.moveTo(tmpPt.x.toFloat(), tmpPt.y.toFloat()); started = true }
            else path.lineTo(tmpPt.x.toFloat(), tmpPt.y.toFloat())
            i += 2
        }
        // Only buildings are closed back to their first point; walls stay open.
        if (closed) path.close()
    }

    companion object {
        /** below this zoom the whole layer is hidden, which also clears detail
         *  drawn for a previous zoom's area immediately */
        const val MIN_ZOOM = 17.5
    }
}

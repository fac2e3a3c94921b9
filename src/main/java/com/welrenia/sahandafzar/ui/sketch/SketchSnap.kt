package com.welrenia.sahandafzar.ui.sketch

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.pow

/**
 * Magnetic snapping: the nearest feature within a few meters wins — corner of the land,
 * corner of a building, or a point on an existing edge (walls align exactly, no one draws
 * each wall by hand). A tight radius keeps deliberate free drawing intact.
 */
object SketchSnap {

    /** The surface meters-per-pixel at a latitude for a given OSM zoom level. */
    fun metersPerPixel(lat: Double, zoomOsm: Double): Double =
        156543.03392 * cos(Math.toRadians(lat)) / 2.0.pow(zoomOsm)

    enum class Kind { VERTEX, EDGE, GUIDE }
    data class Result(val lat: Double, val lon: Double, val kind: Kind, val label: String = "")

    /**
     * Guides are ignored until the cursor is this far from the anchor along the guide.
     */
    private const val GUIDE_MIN_Q_METERS = 0.3

    fun find(
        centerLat: Double,
        centerLon: Double,
        zone: Int,
        land: List<SketchPoint>,
        buildings: List<SketchBuilding>,
        excludeLand: Boolean,
        excludeBuildingId: String?,
        /** A point being dragged is excluded from its own snapping. */
        excludePointId: String?,
        vertexRadiusM: Double,
        edgeRadiusM: Double,
        /** Neighbors: their corners and walls snap like building ones. */
        neighbors: List<SketchNeighbor> = emptyList(),
        /** The neighbor currently being drawn — never a target of its own snap. */
        excludeNeighborId: String? = null,
        /** Last placed corner — enables anchor guides. */
        anchor: SketchPoint? = null,
        /** The corner before the anchor — enables the perpendicular and extension guides. */
        anchorPrev: SketchPoint? = null
    ): Result? {
        // Distances below compare this against the stored utmX/utmY in meters, so zone must match
        // the zone those were computed in.
        val cur = UtmMath.latLonToUtm(centerLat, centerLon, zone)
        // All drawn shapes, each with whether it is closed (last corner joins the first).
        val shapes = mutableListOf<Pair<List<SketchPoint>, Boolean>>()
        if (!excludeLand) shapes += land.filter { it.lat != null && it.lon != null } to (land.size >= 3)
        buildings.filter { it.id != excludeBuildingId }
            .forEach { b ->
                val pts = b.points.filter { it.lat != null && it.lon != null }
                shapes += pts to (pts.size >= 3)
            }
        neighbors.filter {
            // Roads are snap targets only while a neighbor is being drawn.
            it.id != excludeNeighborId &&
                (it.kind != NeighborKind.ROAD || excludeNeighborId != null)
        }.forEach { n ->
            val pts = n.points.filter { it.lat != null && it.lon != null }
            // Only property neighbors close; roads stay open polylines.
            shapes += pts to
                (n.kind == NeighborKind.PROPERTY && pts.size >= 3)
        }
        var bestVertex: SketchPoint? = null
        var bestVertexD = vertexRadiusM
        for (shape in shapes) for (p in shape.first) {
            if (p.id == excludePointId) continue
            val d = hypot(p.utmX - cur.x, p.utmY - cur.y)
            if (d <= bestVertexD) { bestVertexD = d; bestVertex = p }
        }
        // A corner within vertexRadiusM wins even when an edge is nearer.
        bestVertex?.let {
            return Result(it.lat!!, it.lon!!, Kind.VERTEX, "گوشه")
        }
        // Nearest point ON an existing edge (classic point-on-segment projection).
        var bestEdgeD = edgeRadiusM
        var bestX = 0.0
        var bestY = 0.0
        var foundEdge = false
        for (shape in shapes) {
            val pts = shape.first
            val closed = shape.second
            if (pts.size < 2) continue
            val edgeCount = if (closed) pts.size else pts.size - 1
            for (i in 0 until edgeCount) {
                val a = pts[i]; val b = pts[(i + 1) % pts.size]
                // Sides touching the dragged point move with it, so they are skipped.
                if (a.id == excludePointId || b.id == excludePointId) continue
                val dx = b.utmX - a.utmX; val dy = b.utmY - a.utmY
                val len2 = dx * dx + dy * dy
                // Zero-length sides would divide by nearly zero.
                if (len2 < 1e-9) continue
                // Clamping keeps the foot on the segment. For example, a=(0,0), b=(10,0) and
                // cursor (4,2) give t=0.4, foot (4,0) and d=2.
                val t = (((cur.x - a.utmX) * dx + (cur.y - a.utmY) * dy) / len2).coerceIn(0.0, 1.0)
                val px = a.utmX + t * dx; val py = a.utmY + t * dy
                val d = hypot(px - cur.x, py - cur.y)
                if (d <= bestEdgeD) { bestEdgeD = d; bestX = px; bestY = py; foundEdge = true }
            }
        }
        if (foundEdge) {
            val ll = UtmMath.utmToLatLon(bestX, bestY, zone)
            return Result(ll.lat, ll.lon, Kind.EDGE, "روی ضلع")
        }
        // GUIDES — geometry nudging during free drawing: extend the previous
        // edge, line up with horizontal/vertical from the anchor, or run
        // perpendicular to the previous edge. When several guides are in range,
        // the one with the smallest weighted offset wins.
        if (anchor != null && anchor.lat != null) {
            val ax = anchor.utmX; val ay = anchor.utmY
            var bestQ = Double.MAX_VALUE
            var bestT = 0.0
            var bestGx = 0.0; var bestGy = 0.0
            var bestName = ""

            // dir must be unit length, because proj is the signed distance along it and off is the
            // perpendicular distance.
            fun tryGuide(dirX: Double, dirY: Double, name: String, weight: Double) {
                val vx = cur.x - ax; val vy = cur.y - ay
                val proj = vx * dirX + vy * dirY
                val off = abs(vx * dirY - vy * dirX)
                if (off > edgeRadiusM || abs(proj) < GUIDE_MIN_Q_METERS) return
                // Weight 0.8 favours previous-edge guides, so an offset of 0.5 scores 0.4 and
                // beats an axis guide at 0.45.
                val gq = off * weight
                // Strict < lets the earlier guide win ties.
                if (gq < bestQ) { bestQ = gq; bestT = proj; bestGx = dirX; bestGy = dirY; bestName = name }
            }
            tryGuide(1.0, 0.0, "افقی", 1.0)
            tryGuide(0.0, 1.0, "عمودی", 1.0)
            if (anchorPrev != null) {
                val ldx = ax - anchorPrev.utmX; val ldy = ay - anchorPrev.utmY
                val ll = hypot(ldx, ldy)
                if (ll > 1e-6) {
                    val ux = ldx / ll; val uy = ldy / ll
                    // (-uy, ux) is the previous edge turned 90 degrees.
                    tryGuide(-uy, ux, "زاویه‌ی قائمه", 0.8)
                    tryGuide(ux, uy, "امتدادِ ضلعِ قبلی", 0.8)
                }
            }
            if (bestName.isEmpty()) return null
            // The snap lands on the guide at the cursor's projected distance, which may be behind
            // the anchor.
            val gx = ax + bestT * bestGx; val gy = ay + bestT * bestGy
            val ll2 = UtmMath.utmToLatLon(gx, gy, zone)
            return Result(ll2.lat, ll2.lon, Kind.GUIDE, bestName)
        }
        return null
    }

}

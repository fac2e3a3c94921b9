/*
 * Computes the measured geometry of a sketch from the corners' utmX and utmY: side lengths,
 * shoelace area, perimeter, centroid and self-crossing for the land and for each building. It also
 * checks whether each building lies inside the land. compute is the entry point: it runs the
 * public helpers once per polygon and hands neighbour placement to SketchNeighbors.compute,
 * passing the land centroid. Every polygon is closed implicitly, with the last corner joined back
 * to the first. The functions only read their input lists.
 */
package com.welrenia.sahandafzar.ui.sketch

import kotlin.math.abs
import kotlin.math.hypot

/**
 * Plane geometry of the sketch in UTM metres: the land's sides, area, perimeter and centroid,
 * the buildings on it and the neighbours around it.
 */
object SketchGeometry {

    /**
     * Buildings are numbered from 1 in list order. Each neighbour gets an overall number and a
     * number within its kind. For example, neighbours of kinds A, B, A get (1,1), (2,1) and (3,2).
     */
    fun compute(
        points: List<SketchPoint>,
        buildings: List<SketchBuilding>,
        neighbors: List<SketchNeighbor>,
    ): SketchComputed {
        // The signed value is kept because centroid divides by it. Only its absolute value is
        // reported, so corner order, clockwise or not, never changes the area.
        val area = signedArea(points)
        val center = centroid(points, area)
        // This counter is local to one call and fills as neighbours are mapped in list order.
        val kindCounts = mutableMapOf<NeighborKind, Int>()
        return SketchComputed(
            points = points,
            sides = sides(points),
            areaSquareMeters = abs(area),
            perimeterMeters = perimeter(points),
            centroidX = center.first,
            centroidY = center.second,
            selfIntersects = selfIntersects(points),
            buildings = buildings.mapIndexed { i, b ->
                val a = signedArea(b.points)
                val c = centroid(b.points, a)
                // insideLand is true only when the land has at least three corners and every
                // building corner passes the ray test. A building with no corners counts as inside
                // whenever the land has three corners, because all returns true on an empty list.
                BuildingComputed(
                    id = b.id, number = i + 1, points = b.points, sides = sides(b.points),
                    areaSquareMeters = abs(a), perimeterMeters = perimeter(b.points),
                    centerX = c.first, centerY = c.second,
                    selfIntersects = selfIntersects(b.points),
                    insideLand = points.size >= 3 && b.points.all { inside(it.utmX, it.utmY, points) },
                )
            },
            neighbors = neighbors.mapIndexed { i, n ->
                val inKind = (kindCounts[n.kind] ?: 0) + 1
                kindCounts[n.kind] = inKind
                SketchNeighbors.compute(n, i + 1, inKind, center.first, center.second)
            },
        )
    }

    /** The sides in drawing order: one for two corners, and a closing side from three on. */
    fun sides(pts: List<SketchPoint>): List<SketchSide> = when {
        pts.size < 2 -> emptyList()
        // Two corners give a single side rather than a back-and-forth pair. For example, (0,0) and
        // (3,4) give one side of 5 and a perimeter of 5.
        pts.size == 2 -> listOf(SketchSide(0, 1, distance(pts[0], pts[1])))
        else -> pts.indices.map { i ->
            val j = (i + 1) % pts.size
            // j wraps to 0 for the last corner, which adds the closing side. A triangle gives
            // sides (0,1), (1,2) and (2,0).
            SketchSide(i, j, distance(pts[i], pts[j]))
        }
    }

    /** Shoelace area, positive when the corners run anticlockwise; 0 under three corners. */
    fun signedArea(pts: List<SketchPoint>): Double {
        if (pts.size < 3) return 0.0
        var sum = 0.0
        for (i in pts.indices) {
            val a = pts[i]
            val b = pts[(i + 1) % pts.size]
            // Worked example, unit square (0,0), (1,0), (1,1), (0,1): the terms are 0, 1, 1, 0,
            // which sum to 2 and halve to an area of +1.
            sum += a.utmX * b.utmY - b.utmX * a.utmY
        }
        return sum / 2.0
    }

    /**
     * Because this is built on sides, fewer than two corners give a perimeter of 0.
     */
    fun perimeter(pts: List<SketchPoint>): Double = sides(pts).sumOf { it.lengthMeters }

    /** The polygon's centroid; the mean of the corners when it has no area. */
    fun centroid(pts: List<SketchPoint>, signedArea: Double): Pair<Double, Double> {
        if (pts.isEmpty()) return 0.0 to 0.0
        // A near-zero area, from collinear corners or fewer than three, would make the division
        // below blow up, so the plain mean is used instead. For example, (0,0), (2,0), (4,0) gives
        // (2,0).
        if (abs(signedArea) < 1e-9) return pts.map { it.utmX }.average() to pts.map { it.utmY }.average()
        var cx = 0.0
        var cy = 0.0
        for (i in pts.indices) {
            val a = pts[i]
            val b = pts[(i + 1) % pts.size]
            val cross = a.utmX * b.utmY - b.utmX * a.utmY
            cx += (a.utmX + b.utmX) * cross
            cy += (a.utmY + b.utmY) * cross
        }
        // Dividing by the signed area makes the result independent of corner order. For the unit
        // square, both sums are 3, and 3 / (6 × 1) gives (0.5, 0.5).
        return cx / (6.0 * signedArea) to cy / (6.0 * signedArea)
    }

    /** True when two sides that share no corner cross each other. */
    fun selfIntersects(pts: List<SketchPoint>): Boolean {
        val n = pts.size
        // In a triangle every pair of sides shares a corner, so nothing can cross.
        if (n < 4) return false
        // Starting j at i + 2 skips the side right after side i, since the two share a corner.
        for (i in 0 until n) for (j in i + 2 until n) {
            // The first and last sides meet at corner 0, so this pair is skipped. With four
            // corners, only pairs (0,2) and (1,3) are tested.
            if (i == 0 && j == n - 1) continue
            if (crosses(pts[i], pts[(i + 1) % n], pts[j], pts[(j + 1) % n])) return true
        }
        return false
    }

    private fun distance(a: SketchPoint, b: SketchPoint) = hypot(b.utmX - a.utmX, b.utmY - a.utmY)

    private fun crosses(a: SketchPoint, b: SketchPoint, c: SketchPoint, d: SketchPoint): Boolean {
        fun side(p: SketchPoint, q: SketchPoint, r: SketchPoint) =
            (q.utmX - p.utmX) * (r.utmY - p.utmY) - (q.utmY - p.utmY) * (r.utmX - p.utmX)
        val d1 = side(a, b, c)
        val d2 = side(a, b, d)
        val d3 = side(c, d, a)
        val d4 = side(c, d, b)
        // The strict < 0 counts only proper crossings, where each side's ends lie strictly on
        // opposite sides of the other. Touching at a point or overlapping along a line does not
        // count.
        return d1 * d2 < 0 && d3 * d4 < 0
    }

    /** Ray casting; a point on the boundary may fall either way. */
    private fun inside(x: Double, y: Double, ring: List<SketchPoint>): Boolean {
        var c = false
        // j starts at the last corner, so the first edge tested is the closing one.
        var j = ring.size - 1
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[j]
            // The half-open y test counts each edge at most once and skips horizontal edges. That
            // also guarantees b.utmY differs from a.utmY in the division.
            if ((a.utmY > y) != (b.utmY > y) &&
                x < (b.utmX - a.utmX) * (y - a.utmY) / (b.utmY - a.utmY) + a.utmX
            ) c = !c
            j = i
        }
        return c
    }
}

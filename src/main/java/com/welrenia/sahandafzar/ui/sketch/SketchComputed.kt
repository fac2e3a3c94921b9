/*
 * Holds derived results for a sketch: its points, sides, area, perimeter, centroid and
 * self-intersection flag, plus any computed buildings and neighbors.
 */
package com.welrenia.sahandafzar.ui.sketch

data class SketchComputed(
    val points: List<SketchPoint>,
    val sides: List<SketchSide>,
    val areaSquareMeters: Double,
    val perimeterMeters: Double,
    val centroidX: Double,
    val centroidY: Double,
    /** خود-متقاطع بودن چندضلعی. */
    val selfIntersects: Boolean,
    val buildings: List<BuildingComputed> = emptyList(),
    val neighbors: List<NeighborComputed> = emptyList(),
) {
    /**
     * Fewer than three points cannot enclose an area, so two points give false.
     */
    val isValidPolygon: Boolean get() = points.size >= 3

    /** مجموع مساحت همهٔ ساختمان‌ها (م²). */
    val totalBuildingAreaSquareMeters: Double get() = buildings.sumOf { it.areaSquareMeters }
}

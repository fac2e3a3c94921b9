package com.welrenia.sahandafzar.ui.sketch

/**
 * The buildings and walls loaded for one fetched area, together with the
 * bounds that were requested. Each way is a flat lat/lon polyline; walls stay
 * open, buildings get closed at draw time.
 */
class OsmDetails(
    val south: Double,
    val west: Double,
    val north: Double,
    val east: Double,
    val buildings: List<OsmWay>,
    val walls: List<OsmWay>,
) {
    /**
     * True only when the requested box lies wholly inside the loaded bounds; shared edges count as
     * inside.
     */
    fun covers(s: Double, w: Double, n: Double, e: Double) =
        s >= south && w >= west && n <= north && e <= east
}

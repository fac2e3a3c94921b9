@file:JvmName("SketchNeighborKt")

package com.welrenia.sahandafzar.ui.sketch

/** جنس‌های رایج رویهٔ معبر. */
val ROAD_SURFACES: List<String> = listOf("آسفالت", "خاکی", "شنی", "سنگ\u200cفرش", "بتنی")

/** رنگ معبر (کهربایی، 0xFFF59E0B) و ملک همسایه (بنفش، 0xFF8B5CF6). */
const val NEIGHBOR_ROAD_COLOR: Int = -680437

const val NEIGHBOR_PROPERTY_COLOR: Int = -7643914

/**
 * هندسهٔ معبر: چندضلعی باند، محور مرکزی آن و نقطهٔ میانی.
 * اگر باندی ساخته نشود، خود خط به‌جای محور و رأس آخرش به‌جای نقطهٔ میانی برمی‌گردد.
 */
fun roadGeo(
    latLon: List<Pair<Double, Double>>,
    n: SketchNeighbor,
    zone: Int,
    landCenter: Pair<Double, Double>?,
): RoadGeo {
    // Reversed only when deadEnd and deadEndAtStart are both set; that reversed list is also the
    // fallback centerline.
    val math = latLon.let { v -> if (n.deadEnd && n.deadEndAtStart) v.asReversed() else v }
    val band = if (n.widthMeters > 0.0)
        SketchNeighbors.bandLatLon(math, n.widthMeters, zone, n.lineIsEdge, landCenter)
    else emptyList()
    val segs = band.size / 2
    // Zero width yields an empty band, so fewer than four band points falls back to the line.
    if (segs < 2) return RoadGeo(emptyList(), math, math.lastOrNull())
    val ctr = SketchNeighbors.centerlineOfBand(band)
    val i = band.size / 2
    // The midpoint averages the two middle band points; with 8 points, band[3] and band[4].
    val a = band[i - 1]; val b = band[i]
    return RoadGeo(band, ctr, (a.first + b.first) / 2 to (a.second + b.second) / 2)
}

package com.welrenia.sahandafzar.ui.sketch

/** Computed geometry and labels of one neighbor. */
data class NeighborComputed(
    val id: String,
    val number: Int,
    val numberInKind: Int,           // numbering within the kind
    val kind: NeighborKind,
    val name: String,
    val points: List<SketchPoint>,
    val widthMeters: Double,
    val deadEnd: Boolean,
    val surface: String,
    val detail: String,
    val lineIsEdge: Boolean,
    val detailsConfirmed: Boolean,
    val lengthMeters: Double,
    val areaSquareMeters: Double,
    val centerX: Double, val centerY: Double,
    val direction: String,
    val bandUtm: List<Pair<Double, Double>>,
    val centerline: List<Pair<Double, Double>>,
    val infoOnly: Boolean = false,
) {
    /** The two middle points of the band, or null when it has fewer than four points. */
    val endCap: Pair<Pair<Double, Double>, Pair<Double, Double>>? get() {
        if (bandUtm.size < 4) return null
        // With 6 points n = 3 and the cap is indices 2 and 3; with 5, indices 1 and 2.
        val n = bandUtm.size / 2
        return bandUtm[n - 1] to bandUtm[n]
    }
    /**
     * Whitespace-only names also fall back to the kind label.
     */
    val displayName: String get() = name.ifBlank { kind.label }
}

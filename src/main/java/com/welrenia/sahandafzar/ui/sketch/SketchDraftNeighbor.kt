package com.welrenia.sahandafzar.ui.sketch

/** همسایهٔ طرح */
data class SketchDraftNeighbor(
    val id: String = "",
    val kind: String = "ROAD",
    val points: List<SketchDraftPoint>? = null,
    val name: String = "",
    /** عرض به متر */
    val widthMeters: Double = 8.0,
    val deadEnd: Boolean = false,
    val surface: String = "",
    val detail: String = "",
    val lineIsEdge: Boolean = true,
    val deadEndAtStart: Boolean = false,
    val detailsConfirmed: Boolean = true,
    val infoOnly: Boolean = false,
    val side: String = ""
)

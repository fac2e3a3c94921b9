package com.welrenia.sahandafzar.ui.sketch

/** نقطهٔ پلان — با lat/lon یا x/y */
data class SketchDraftPoint(
    val id: String = "",
    val x: Double = 0.0,
    val y: Double = 0.0,
    val lat: Double? = null,
    val lon: Double? = null
)

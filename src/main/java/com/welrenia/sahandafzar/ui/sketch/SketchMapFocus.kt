package com.welrenia.sahandafzar.ui.sketch

/**
 * One-shot request to centre the map on a coordinate. [nonce] makes every request a
 * distinct value so re-picking the same place still re-centres.
 */
data class SketchMapFocus(val lat: Double, val lon: Double, val nonce: Long = System.nanoTime())

/*
 * Groups a road's band outline, centre line and optional end-cap point as coordinate pairs.
 */
package com.welrenia.sahandafzar.ui.sketch

data class RoadGeo(
    val band: List<Pair<Double, Double>>,
    val center: List<Pair<Double, Double>>,
    val endCapMid: Pair<Double, Double>?        // mid-point of end cap
)

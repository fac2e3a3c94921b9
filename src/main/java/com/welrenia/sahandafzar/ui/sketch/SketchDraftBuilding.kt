/*
 * Pairs a building id with a nullable list of draft points.
 */
package com.welrenia.sahandafzar.ui.sketch

data class SketchDraftBuilding(
    val id: String = "",
    val points: List<SketchDraftPoint>? = null,
)

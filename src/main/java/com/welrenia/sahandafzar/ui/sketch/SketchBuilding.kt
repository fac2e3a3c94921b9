package com.welrenia.sahandafzar.ui.sketch

import java.util.UUID

/**
 * A marked building footprint: a ring of [SketchPoint] vertices.
 */
data class SketchBuilding(
    val id: String = UUID.randomUUID().toString(),
    val points: List<SketchPoint> = emptyList(),
)

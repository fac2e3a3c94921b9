/*
 * Holds one building's outline with its computed area, perimeter, center and validity flags.
 */
package com.welrenia.sahandafzar.ui.sketch

/**
 * Equality and copy() compare every field, including the point and side lists.
 */
data class BuildingComputed(
    val id: String,
    val number: Int,
    val points: List<SketchPoint>,
    val sides: List<SketchSide>,
    val areaSquareMeters: Double,
    val perimeterMeters: Double,
    val centerX: Double,
    val centerY: Double,
    val selfIntersects: Boolean,
    val insideLand: Boolean,
)

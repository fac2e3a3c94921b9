/*
 * A sketch vertex in UTM coordinates, with optional latitude/longitude and a random UUID
 * identifier by default.
 */
package com.welrenia.sahandafzar.ui.sketch

import java.util.UUID

data class SketchPoint(
    val id: String = UUID.randomUUID().toString(),
    val utmX: Double,
    val utmY: Double,
    val lat: Double? = null,
    val lon: Double? = null,
)

/*
 * Bundles one registration request: area, perimeter, centre point and boundary points.
 */
package com.welrenia.sahandafzar.data.model

/**
 * Callers may omit existing_code and pay_with_tokens, which default to null and false.
 */
data class SketchRegisterBody(
    val zone: String,
    val owner: String,
    val area: Double,
    val perimeter: Double,
    val center_x: Double,
    val center_y: Double,
    val land_points: List<SketchRegisterPoint>,
    val client_property_code: String,
    val existing_code: String? = null,
    val pay_with_tokens: Boolean = false,
)

/*
 * Coordinates, zoom and dates for an aerial request; date_b and address default to null.
 */
package com.welrenia.sahandafzar.data.model

data class AerialRegisterBody(
    val lat: Double,
    val lng: Double,
    val zoom: Int,
    val date_a: String,
    val date_b: String? = null,
    val address: String? = null,
    val pay_with_tokens: Boolean = false,
)

package com.welrenia.sahandafzar.ui.map

/**
 * A GPS position. [accuracyM] is the accuracy radius in meters, or null when
 * none is reported.
 */
data class GpsFix(val lat: Double, val lon: Double, val accuracyM: Float?)

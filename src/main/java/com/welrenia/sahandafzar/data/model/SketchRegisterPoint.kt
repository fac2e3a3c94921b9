package com.welrenia.sahandafzar.data.model

/**
 * A UTM point in metres; keys are camelCase like the other sketch models.
 */
data class SketchRegisterPoint(
    val x: Double,
    val y: Double,
)

package com.welrenia.sahandafzar.ui.sketch

/** One side of the sketched boundary. */
data class SketchSide(val fromIndex: Int, val toIndex: Int, val lengthMeters: Double)

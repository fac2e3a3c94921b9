package com.welrenia.sahandafzar.ui.sketch

/** How the user is entering the sketch — on a map, or manually. */
enum class SketchInputMode { MAP, MANUAL }

package com.welrenia.sahandafzar.ui.sketch

/**
 * The map camera position and zoom.
 */
class SketchCamera(var lat: Double = 35.6892, var lon: Double = 51.389, var zoom: Double = 16.0)

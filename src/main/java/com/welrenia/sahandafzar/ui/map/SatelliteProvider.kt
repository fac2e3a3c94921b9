/*
 * Lists the satellite map choices, each with a label for display.
 */
package com.welrenia.sahandafzar.ui.map

enum class SatelliteProvider(val label: String) {
    ESRI("ماهواره\u200cای (Esri)"),
    GOOGLE("گوگل (Hybrid)")
}

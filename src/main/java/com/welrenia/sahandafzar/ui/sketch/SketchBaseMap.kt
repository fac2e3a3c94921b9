/*
 * Lists the selectable base-map sources with their Persian display labels and classifies each one.
 */
package com.welrenia.sahandafzar.ui.sketch

/** نقشهٔ پس‌زمینه در ترسیم. */
enum class SketchBaseMap(val label: String) {
    SATELLITE("ماهواره‌ای"),
    BING("ماهواره‌ای ۲ (Bing)"),
    STREET("خیابانی (OSM)"),
    GOOGLE_SAT("گوگل ماهواره‌ای"),
    GOOGLE_HYBRID("گوگل ترکیبی"),
    GOOGLE("گوگل (SDK)");

    /**
     * True for SATELLITE, BING, GOOGLE_SAT and GOOGLE_HYBRID; STREET and GOOGLE return false.
     */
    val isImagery: Boolean
        get() = this == SATELLITE || this == BING || isGoogleTiles

    val isGoogleTiles: Boolean
        get() = this == GOOGLE_SAT || this == GOOGLE_HYBRID
}

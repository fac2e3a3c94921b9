package com.welrenia.sahandafzar.ui.sketch

import com.welrenia.sahandafzar.ui.common.MapCode
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import java.util.Locale

/**
 * کد ملک مشتری: هش از زون + مساحت + رئوس UTM.
 */
object ClientPropertyCode {
    fun generate(zone: Int, areaSquareMeters: Double, points: List<SketchPoint>): String {
        val area = "%.2f".format(areaSquareMeters)
        val body = "$zone|$area|" + points.joinToString(";") { "%.2f,%.2f".format(it.utmX, it.utmY) }
        var hash = 0
        // (hash shl 5) - hash equals hash * 31. Int overflow wraps silently, so the result stays
        // 32-bit.
        for (char in body) hash = (hash shl 5) - hash + char.code
        // Widened to Long before abs, so Int.MIN_VALUE gives a positive value.
        return ("ML-" + kotlin.math.abs(hash.toLong()).toString(36).uppercase(Locale.ROOT)).toPersianDigits()
    }

    /**
     * کد نقشه: زون، مساحت و رئوس UTM که با MapCode رمزگذاری می‌شوند.
     */
    fun mapCode(zone: Int, areaSquareMeters: Double, points: List<SketchPoint>): String {
        // Locale.US keeps the dot separator and ASCII digits, so the encoded text does not vary
        // with device locale.
        val area = String.format(Locale.US, "%.2f", areaSquareMeters)
        val vertices = points.joinToString(";") {
            String.format(Locale.US, "%.2f,%.2f", it.utmX, it.utmY)
        }
        return MapCode.fromText("KR", "$zone|$area|$vertices")
    }
}

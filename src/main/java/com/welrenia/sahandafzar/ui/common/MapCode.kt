package com.welrenia.sahandafzar.ui.common

import java.security.MessageDigest
import java.util.Locale

/**
 * Short codes that name a drawn or captured map: a kind prefix and ten characters of Crockford
 * base-32 taken from the SHA-256 of the map's data, so the same data always gives the same code.
 */
object MapCode {
    private const val ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ"

    /** "$prefix-XXXXX-XXXXX" for [text]. */
    fun fromText(prefix: String, text: String): String {
        val hash = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // The first 50 bits, five at a time.
        var bits = 0L
        for (i in 0 until 7) bits = (bits shl 8) or (hash[i].toLong() and 0xFF)
        bits = bits ushr 6
        val chars = (9 downTo 0).map { ALPHABET[((bits ushr (it * 5)) and 31).toInt()] }.joinToString("")
        return "$prefix-${chars.take(5)}-${chars.drop(5)}"
    }

    /** The code of an aerial capture: its centre, zoom and the one or two imagery dates. */
    fun forAerial(lat: Double, lng: Double, zoom: Int, dateA: String, dateB: String?): String =
        fromText("AE", String.format(Locale.US, "%.6f|%.6f|%d|%s|%s", lat, lng, zoom, dateA, dateB.orEmpty()))
}

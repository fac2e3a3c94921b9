package com.welrenia.sahandafzar.ui.common

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

private const val LATIN_DIGITS = "0123456789"
private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
private const val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

// Latin digits to Persian ones; everything else stays.
@JvmName("persianDigitsOf")
fun toPersianDigits(text: String): String =
    text.map { c -> LATIN_DIGITS.indexOf(c).let { if (it >= 0) PERSIAN_DIGITS[it] else c } }.joinToString("")

fun String.toPersianDigits(): String = toPersianDigits(this)

fun Int.toPersianDigits(): String = toPersianDigits(toString())

// Persian and Arabic-Indic digits to Latin ones; everything else stays.
fun toEnglishDigits(text: String): String = text.map { c ->
    val p = PERSIAN_DIGITS.indexOf(c)
    val a = ARABIC_DIGITS.indexOf(c)
    when {
        p >= 0 -> LATIN_DIGITS[p]
        a >= 0 -> LATIN_DIGITS[a]
        else -> c
    }
}.joinToString("")

private fun groupThousands(n: Long): String = "%,d".format(Locale.US, n).replace(",", "٬")

// A price in toman as the backend sends it (digits, maybe with separators or decimals), grouped in
// thousands with Persian digits; an empty or unreadable price reads "توافقی" (negotiable).
@JvmName("formatPriceTomanOf")
fun formatPriceToman(price: String?): String {
    val n = price?.let { toEnglishDigits(it).filter { c -> c.isDigit() || c == '.' }.toDoubleOrNull() }
    if (n == null || n <= 0.0) return "توافقی"
    return toPersianDigits(groupThousands(n.toLong())) + " تومان"
}

fun String?.formatPriceToman(): String = formatPriceToman(this)

// An area in square metres with Persian digits; empty when unknown.
fun String?.formatArea(): String {
    val n = this?.let { toEnglishDigits(it).trim().toDoubleOrNull() } ?: return this?.takeIf { it.isNotBlank() } ?: "—"
    val whole = if (n % 1.0 == 0.0) groupThousands(n.toLong()) else "%.1f".format(Locale.US, n)
    return toPersianDigits(whole) + " متر"
}

private val DATE_PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")

// "۵ دقیقه پیش" and the like for a backend timestamp (local time, ISO or SQL form); blank for null
// or an unreadable value.
fun formatRelativeTime(time: String?, now: Long = System.currentTimeMillis()): String {
    if (time.isNullOrBlank()) return ""
    val raw = time.trim().removeSuffix("Z").substringBefore('+')
    val millis = DATE_PATTERNS.firstNotNullOfOrNull { p ->
        runCatching {
            SimpleDateFormat(p, Locale.US).apply { isLenient = false; timeZone = TimeZone.getDefault() }
                .parse(raw.take(p.replace("'", "").length))?.time
        }.getOrNull()
    } ?: return ""
    val minutes = (now - millis) / 60_000
    return when {
        minutes < 1 -> "همین الان"
        minutes < 60 -> toPersianDigits("$minutes دقیقه پیش")
        minutes < 60 * 24 -> toPersianDigits("${minutes / 60} ساعت پیش")
        minutes < 60 * 24 * 30 -> toPersianDigits("${minutes / (60 * 24)} روز پیش")
        minutes < 60 * 24 * 365 -> toPersianDigits("${minutes / (60 * 24 * 30)} ماه پیش")
        else -> toPersianDigits("${minutes / (60 * 24 * 365)} سال پیش")
    }
}

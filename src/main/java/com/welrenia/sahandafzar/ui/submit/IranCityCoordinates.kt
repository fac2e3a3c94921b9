/*
 * Turns a free-text Persian city name and province name into an osmdroid map coordinate. It keeps
 * two fixed tables, one of province centers and one of city centers. On first use both tables are
 * rekeyed through one normalizer, so spelling variants in the tables and in the input end up on
 * the same key. resolve tries the city table first and falls back to the province table, and it
 * tags the result so callers can tell an exact city hit from an approximate one. No mutable state
 * is kept: the rekeyed tables are built once and after that are only read.
 */
package com.welrenia.sahandafzar.ui.submit

import org.osmdroid.util.GeoPoint

object IranCityCoordinates {

    /**
     * isExactCity is true only when the point came from the city table; false means the point is
     * the province center used as a fallback.
     */
    data class Resolved(val point: GeoPoint, val isExactCity: Boolean)

    // Centers of the 31 Iranian provinces.
    private val provinceCenters: Map<String, GeoPoint> = mapOf(
        "تهران" to GeoPoint(35.6892, 51.3890),
        "البرز" to GeoPoint(35.8400, 50.9391),
        "قم" to GeoPoint(34.6401, 50.8764),
        "مرکزی" to GeoPoint(34.0954, 49.7013),
        "قزوین" to GeoPoint(36.2688, 50.0041),
        "گیلان" to GeoPoint(37.2808, 49.5832),
        "مازندران" to GeoPoint(36.5633, 53.0601),
        "گلستان" to GeoPoint(36.8392, 54.4341),
        "سمنان" to GeoPoint(35.5729, 53.3971),
        "خراسان رضوی" to GeoPoint(36.2605, 59.6168),
        "خراسان شمالی" to GeoPoint(37.4747, 57.3290),
        "خراسان جنوبی" to GeoPoint(32.8649, 59.2262),
        "اصفهان" to GeoPoint(32.6546, 51.6680),
        "یزد" to GeoPoint(31.8974, 54.3569),
        "فارس" to GeoPoint(29.5926, 52.5836),
        "کرمان" to GeoPoint(30.2839, 57.0834),
        "سیستان و بلوچستان" to GeoPoint(29.4963, 60.8629),
        "هرمزگان" to GeoPoint(27.1865, 56.2808),
        "بوشهر" to GeoPoint(28.9684, 50.8385),
        "خوزستان" to GeoPoint(31.3183, 48.6706),
        "چهارمحال و بختیاری" to GeoPoint(32.3256, 50.8641),
        "کهگیلویه و بویراحمد" to GeoPoint(30.6685, 51.5880),
        "لرستان" to GeoPoint(33.4878, 48.3558),
        "ایلام" to GeoPoint(33.6374, 46.4227),
        "کرمانشاه" to GeoPoint(34.3142, 47.0650),
        "همدان" to GeoPoint(34.7992, 48.5146),
        "کردستان" to GeoPoint(35.3219, 46.9862),
        "آذربایجان غربی" to GeoPoint(37.5527, 45.0761),
        "آذربایجان شرقی" to GeoPoint(38.0800, 46.2919),
        "اردبیل" to GeoPoint(38.2498, 48.2933),
        "زنجان" to GeoPoint(36.6764, 48.4963),
    )

    // Cities mapped to their own center. Lookups for cities that are not in this map
    // fall back to the given province.
    private val cityCenters: Map<String, GeoPoint> = mapOf(
        "تهران" to GeoPoint(35.6892, 51.3890),
        "مشهد" to GeoPoint(36.2605, 59.6168),
        "اصفهان" to GeoPoint(32.6546, 51.6680),
        "کرج" to GeoPoint(35.8400, 50.9391),
        "شیراز" to GeoPoint(29.5926, 52.5836),
        "تبریز" to GeoPoint(38.0800, 46.2919),
        "قم" to GeoPoint(34.6401, 50.8764),
        "اهواز" to GeoPoint(31.3183, 48.6706),
        "کرمانشاه" to GeoPoint(34.3142, 47.0650),
        "ارومیه" to GeoPoint(37.5527, 45.0761),
        "رشت" to GeoPoint(37.2808, 49.5832),
        "زاهدان" to GeoPoint(29.4963, 60.8629),
        "کرمان" to GeoPoint(30.2839, 57.0834),
        "اراک" to GeoPoint(34.0954, 49.7013),
        "اردبیل" to GeoPoint(38.2498, 48.2933),
        "یزد" to GeoPoint(31.8974, 54.3569),
        "قزوین" to GeoPoint(36.2688, 50.0041),
        "همدان" to GeoPoint(34.7992, 48.5146),
        "بندرعباس" to GeoPoint(27.1865, 56.2808),
        "ساری" to GeoPoint(36.5633, 53.0601),
        "خرم\u200cآباد" to GeoPoint(33.4878, 48.3558),
        "سنندج" to GeoPoint(35.3219, 46.9862),
        "گرگان" to GeoPoint(36.8392, 54.4341),
        "بجنورد" to GeoPoint(37.4747, 57.3290),
        "بیرجند" to GeoPoint(32.8649, 59.2262),
        "بوشهر" to GeoPoint(28.9684, 50.8385),
        "یاسوج" to GeoPoint(30.6685, 51.5880),
        "شهرکرد" to GeoPoint(32.3256, 50.8641),
        "ایلام" to GeoPoint(33.6374, 46.4227),
        "زنجان" to GeoPoint(36.6764, 48.4963),
        "سمنان" to GeoPoint(35.5729, 53.3971),
        "نیشابور" to GeoPoint(36.2133, 58.7958),
        "سبزوار" to GeoPoint(36.2126, 57.6788),
        "کاشان" to GeoPoint(33.9850, 51.4100),
        "نجف\u200cآباد" to GeoPoint(32.6350, 51.3650),
        "دزفول" to GeoPoint(32.3814, 48.4058),
        "بندرماهشهر" to GeoPoint(30.5589, 49.1986),
        "آبادان" to GeoPoint(30.3392, 48.3043),
        "خرمشهر" to GeoPoint(30.4400, 48.1667),
        "بروجرد" to GeoPoint(33.8940, 48.7514),
        "ملایر" to GeoPoint(34.2967, 48.8228),
        "قائم\u200cشهر" to GeoPoint(36.4647, 52.8534),
        "بابل" to GeoPoint(36.5514, 52.6789),
        "آمل" to GeoPoint(36.4694, 52.3511),
        "ساوه" to GeoPoint(35.0213, 50.3564),
        "شاهرود" to GeoPoint(36.4181, 54.9762),
        "زابل" to GeoPoint(31.0300, 61.5000),
        "مرودشت" to GeoPoint(29.8869, 52.8025),
        "جهرم" to GeoPoint(28.5000, 53.5667),
        "خوی" to GeoPoint(38.5503, 44.9522),
        "مراغه" to GeoPoint(37.3878, 46.2397),
        "میانه" to GeoPoint(37.4222, 47.7089),
        "دامغان" to GeoPoint(36.1667, 54.3500),
        "شهریار" to GeoPoint(35.6597, 51.0578),
        "اسلامشهر" to GeoPoint(35.5450, 51.2261),
        "پاکدشت" to GeoPoint(35.4767, 51.6772),
        "ورامین" to GeoPoint(35.3269, 51.6453),
        "پردیس" to GeoPoint(35.7350, 51.7350),
        "پرند" to GeoPoint(35.4761, 50.9219),
        "رباط\u200cکریم" to GeoPoint(35.4839, 51.0819),
        "فردیس" to GeoPoint(35.7267, 50.9858),
        "نظرآباد" to GeoPoint(35.9522, 50.6081),
        "هشتگرد" to GeoPoint(35.9689, 50.6472),
        "بندر انزلی" to GeoPoint(37.4739, 49.4608),
        "لاهیجان" to GeoPoint(37.2064, 50.0022),
        "رودسر" to GeoPoint(36.9333, 50.2833),
        "آستارا" to GeoPoint(38.4258, 48.8703),
        "بابلسر" to GeoPoint(36.7028, 52.6558),
        "نوشهر" to GeoPoint(36.6497, 51.4967),
        "چالوس" to GeoPoint(36.6550, 51.4272),
        "رامسر" to GeoPoint(36.9083, 50.6583),
        "گنبد کاووس" to GeoPoint(37.2506, 55.1725),
        "علی\u200cآباد کتول" to GeoPoint(36.9214, 54.8681),
    )

    /**
     * Built on first access, then reused. Each key goes through the same normalize as the input,
     * so a table key written with a half-space also matches input that uses a plain space or
     * several spaces in that spot. If two keys normalize to the same string, mapKeys keeps the
     * later entry.
     */
    private val normalizedCityCenters: Map<String, GeoPoint> by lazy {
        cityCenters.mapKeys { normalize(it.key) }
    }

    /**
     * Province keys are rekeyed the same way as city keys, so multi-word province names match
     * however their inner whitespace is typed.
     */
    private val normalizedProvinceCenters: Map<String, GeoPoint> by lazy {
        provinceCenters.mapKeys { normalize(it.key) }
    }

    /** Normalises ي vs ی / Arabic vs Persian ک / half-spaces, and collapses whitespace. */
    private fun normalize(s: String): String = s.trim()
        .replace('\u064a', '\u06cc')
        .replace('\u0643', '\u06a9')
        .replace('\u200c', ' ')
        .replace(Regex("\\s+"), " ")

    fun resolve(cityName: String?, provinceName: String?): Resolved? {
        // A name that is null, or that normalizes to an empty string, becomes a null key and is
        // skipped. For example, an all-space city name trims to "" and the lookup falls through to
        // the province.
        val cityKey = cityName?.let(::normalize)?.takeIf { it.isNotEmpty() }
        val provKey = provinceName?.let(::normalize)?.takeIf { it.isNotEmpty() }

        if (cityKey != null) {
            // A city hit returns at once, and the province argument is never checked against it. A
            // city paired with some other province still resolves to that city's own point.
            normalizedCityCenters[cityKey]?.let { return Resolved(it, isExactCity = true) }
        }
        if (provKey != null) {
            // Reached only when the city is absent, blank or not in the table. A listed province
            // then yields its center with isExactCity false, so callers can treat the point as
            // approximate.
            normalizedProvinceCenters[provKey]?.let { return Resolved(it, isExactCity = false) }
        }
        // Null means neither name matched after normalization, or both were null or blank. Callers
        // must handle having no coordinate at all.
        return null
    }
}

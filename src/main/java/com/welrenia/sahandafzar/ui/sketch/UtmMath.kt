/*
 * Converts WGS84 latitude and longitude to UTM easting and northing and back, using Transverse
 * Mercator series expansions, and also gives grid convergence. latLonToUtm picks a 6-degree zone
 * from the longitude when none is given and projects relative to that zone's central meridian.
 * utmToLatLon needs the zone from the caller. All three functions derive the central meridian with
 * the same formula, so a point and its zone must be passed consistently.
 */
package com.welrenia.sahandafzar.ui.sketch

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * تبدیل WGS84 ↔ UTM (Transverse Mercator) بدون وابستگی خارجی.
 *
 * اگر زون داده نشود، از روی طول جغرافیایی نقطه انتخاب می‌شود.
 */
object UtmMath {

    /**
     * x includes the 500000 m false easting. For southern latitudes, latLonToUtm also adds
     * 10000000 m to y.
     */
    data class Utm(val x: Double, val y: Double, val zone: Int)   // x = Easting (m), y = Northing (m)
    data class LatLon(val lat: Double, val lon: Double)

    private const val A = 6378137.0                 // نیم‌قطر بزرگ WGS84 (m)
    private const val F = 0.0033528106647474805     // تخت‌شدگی
    private const val K0 = 0.9996
    private const val E2 = 0.0066943799901413165    // مربع خروج از مرکز

    /**
     * Each zone spans 6 degrees. For example, lon 51.4 gives floor(231.4 / 6) = 38, plus 1, which
     * is zone 39. lon -180 maps to zone 1.
     */
    fun zoneFromLon(lon: Double): Int = floor((lon + 180.0) / 6.0).toInt() + 1

    fun latLonToUtm(lat: Double, lon: Double, zone: Int? = null): Utm {
        val z = zone ?: zoneFromLon(lon)
        // For zone 39 this gives 38 * 6 - 177 = 51 degrees.
        val lon0 = (z - 1) * 6 - 177                // مرکز زون به درجه

        val latRad = lat * PI / 180.0
        val lonRad = lon * PI / 180.0
        val lon0Rad = lon0 * PI / 180.0

        // This is the second eccentricity squared, used by the c terms and the higher-order series
        // coefficients.
        val ePrime2 = E2 / (1 - E2)
        val sinLat = sin(latRad)
        val n = A / sqrt(1 - E2 * sinLat * sinLat)
        val t = tan(latRad).let { it * it }
        val c = ePrime2 * cos(latRad).let { it * it }
        // The longitude offset from the central meridian, scaled by cos(lat), is the small
        // quantity the series is expanded in.
        val ang = cos(latRad) * (lonRad - lon0Rad)

        val e1 = E2
        val e2 = E2 * E2
        val e3 = E2 * E2 * E2
        // This is the meridian arc length in metres from the equator to lat.
        val m = A * ((1 - e1 / 4 - 3 * e2 / 64 - 5 * e3 / 256) * latRad -
                (3 * e1 / 8 + 3 * e2 / 32 + 45 * e3 / 1024) * sin(2 * latRad) +
                (15 * e2 / 256 + 45 * e3 / 1024) * sin(4 * latRad) -
                (35 * e3 / 3072) * sin(6 * latRad))

        var x = K0 * n * (ang + (1 - t + c) * ang.pow(3) / 6 +
                (5 - 18 * t + t * t + 72 * c - 58 * ePrime2) * ang.pow(5) / 120)
        // The false easting keeps points west of the central meridian positive.
        x += 500000.0

        var y = K0 * (m + n * tan(latRad) * (
                ang * ang / 2 + (5 - t + 9 * c + 4 * c * c) * ang.pow(4) / 24 +
                        (61 - 58 * t + t * t + 600 * c - 330 * ePrime2) * ang.pow(6) / 720))
        if (lat < 0) y += 10000000.0
        return Utm(x, y, z)
    }

    fun utmToLatLon(x: Double, y: Double, zone: Int): LatLon {
        val e1 = (1 - sqrt(1 - E2)) / (1 + sqrt(1 - E2))
        val lon0 = (zone - 1) * 6 - 177
        val xx = x - 500000.0
        // The northing, unscaled by K0 and divided by the arc's leading coefficient, gives the
        // rectifying latitude in radians.
        val yy = y / K0 / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256))

        // lat1 is the footpoint latitude, where the meridian arc equals the northing.
        val lat1 = yy +
                (3 * e1 / 2 - 27 * e1.pow(3) / 32) * sin(2 * yy) +
                (21 * e1 * e1 / 16 - 55 * e1.pow(4) / 32) * sin(4 * yy) +
                (151 * e1.pow(3) / 96) * sin(6 * yy) +
                (1097 * e1.pow(4) / 512) * sin(8 * yy)

        val sinLat1 = sin(lat1)
        val n1 = A / sqrt(1 - E2 * sinLat1 * sinLat1)
        val ePrime2 = E2 / (1 - E2)
        val t1 = tan(lat1).let { it * it }
        val c1 = ePrime2 * cos(lat1).let { it * it }
        val r1 = A * (1 - E2) / (1 - E2 * sinLat1 * sinLat1).pow(1.5)
        // d is the easting offset normalised by the scaled prime-vertical radius at lat1.
        val d = xx / (K0 * n1)

        val latRad = lat1 - (n1 * tan(lat1) / r1) *
                (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ePrime2) * d.pow(4) / 24 +
                        (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ePrime2 - 3 * c1 * c1) * d.pow(6) / 720)

        val lonRad = (d - (1 + 2 * t1 + c1) * d.pow(3) / 6 +
                (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ePrime2 + 24 * t1 * t1) * d.pow(5) / 120) /
                cos(lat1)

        // The longitude is rebuilt by adding the offset in degrees to the zone's central meridian.
        return LatLon(latRad * 180.0 / PI, lon0 + lonRad * 180.0 / PI)
    }

    /**
     * زاویهٔ همگرایی نصف‌النهاری (grid convergence) بر حسب درجه:
     * γ = atan( sin(lat) · tan(Δλ) ) با Δλ نسبت به مریدین مرکزی زون.
     */
    fun gridConvergenceDeg(lat: Double, lon: Double, zone: Int): Double {
        val lon0 = (zone - 1) * 6 - 177
        val latRad = lat * PI / 180.0
        // For example, lat 35, lon 52 in zone 39 gives dLam = 1 degree, and atan(0.574 · 0.01746)
        // ≈ 0.574 degrees.
        val dLam = (lon - lon0) * PI / 180.0
        return atan(sin(latRad) * tan(dLam)) * 180.0 / PI
    }
}

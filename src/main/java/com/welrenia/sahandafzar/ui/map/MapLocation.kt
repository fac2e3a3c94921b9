/*
 * Location helpers: a haversine distance, the newest last known fix, and a one-off fresh fix.
 * getFreshLocation ends in getLastKnownLocation whenever its own request gives nothing.
 */
package com.welrenia.sahandafzar.ui.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Mean Earth radius in km. */
private const val EARTH_RADIUS_KM = 6371.0

/** Great-circle distance in km between two points given in degrees (haversine formula). */
fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    // Clamping a to 0..1 stops rounding from pushing it past 1, where sqrt and asin would give
    // NaN. For example, one degree of latitude gives a ≈ 7.6e-5, which is about 111.2 km.
    return 2 * EARTH_RADIUS_KM * asin(sqrt(a.coerceIn(0.0, 1.0)))
}

/**
 * The newest last known fix of the enabled providers as (lat, lng), or null when there is none or
 * no location permission is held (the callers check it first).
 */
@SuppressLint("MissingPermission")
fun Context.getLastKnownLocation(): Pair<Double, Double>? {
    val manager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    return runCatching {
        // getProviders(true) lists only enabled providers and the newest fix by time wins. A
        // thrown SecurityException or an empty list ends in null.
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }.getOrNull()?.let { it.latitude to it.longitude }
}

/**
 * A current fix from GPS, else from the network, as (lat, lng). Falls back to the last known fix
 * when no provider answers within [timeoutMs]; null without a permission or any fix.
 */
@SuppressLint("MissingPermission")
suspend fun getFreshLocation(context: Context, timeoutMs: Long = 10_000): Pair<Double, Double>? {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // GPS is used when it is enabled and the network otherwise. With neither enabled, no request
    // is made.
    val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstOrNull { runCatching { manager.isProviderEnabled(it) }.getOrDefault(false) }
    val fix = provider?.let {
        withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<Location?> { cont ->
                val signal = CancellationSignal()
                // When the timeout cancels the coroutine, the signal cancels the pending request
                // as well.
                cont.invokeOnCancellation { signal.cancel() }
                try {
                    // The callback runs on the main thread and may deliver null. The isActive
                    // check skips resuming after a cancellation.
                    LocationManagerCompat.getCurrentLocation(manager, it, signal, ContextCompat.getMainExecutor(context)) { loc ->
                        if (cont.isActive) cont.resume(loc)
                    }
                } catch (e: SecurityException) {
                    cont.resume(null)
                }
            }
        }
    }
    // A null fix, whether from a timeout, a failure or no provider, falls back to the last known
    // fix.
    return fix?.let { it.latitude to it.longitude } ?: context.getLastKnownLocation()
}

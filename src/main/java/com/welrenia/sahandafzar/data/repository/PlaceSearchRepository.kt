/*
 * Wraps one geocoder call and turns every failure, whether thrown or returned, into null.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.SketchGeocodeResult
import com.welrenia.sahandafzar.data.remote.NetworkModule

/**
 * Place-name search through the server's geocoder.
 */
object PlaceSearchRepository {

    /** The places matching [q]; null when the server could not be reached or answered an error. */
    suspend fun search(q: String): List<SketchGeocodeResult>? = try {
        val response = NetworkModule.api.geocodePlace(q)
        val body = response.body()
        // A successful reply with no data gives an empty list, so callers can tell "no matches"
        // apart from a failure.
        if (response.isSuccessful && body != null) body.data.orEmpty() else null
    } catch (e: Exception) {
        null
    }
}

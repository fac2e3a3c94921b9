/*
 * Fetches area statistics, filtered by optional city, province, kind and deal, and turns every
 * failure into null so callers need only a null check.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AreaAnalysisResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class AreaAnalysisRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    /**
     * هیچ‌وقت خطا پرتاب نمی‌شود؛ در خطا یا `success=false` مقدار null.
     */
    suspend fun getStats(
        cityId: Int? = null,
        provinceId: Int? = null,
        kind: String? = null,
        deal: String? = null,
    ): AreaAnalysisResponse? {
        return try {
            // Blank kind or deal strings become null, so an empty filter is sent as absent, not as
            // an empty value; for example kind "" and deal " " send neither.
            val k = kind?.takeIf { it.isNotBlank() }
            val d = deal?.takeIf { it.isNotBlank() }
            val response = api.getAreaAnalysis(
                cityId = cityId,
                provinceId = provinceId,
                kind = k,
                deal = d,
            )
            // A decoded response whose success flag is false is treated the same as a thrown
            // error.
            if (!response.success) null else response
        } catch (_: Throwable) {
            null
        }
    }
}

/*
 * Fetches the roadmap through the API service and turns every outcome into an ApiResult: Success
 * with the whole response when its flag is set, otherwise Error with a message.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.RoadmapResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class RoadmapRepository(
    private val api: WpApiService = NetworkModule.api
) {
    suspend fun getRoadmap(): ApiResult<RoadmapResponse> {
        return try {
            val resp = api.getRoadmap()
            if (resp.success) {
                ApiResult.Success(resp)
            } else {
                ApiResult.Error(resp.message ?: "خطا در دریافت نقشه راه")
            }
        } catch (e: Exception) {
            // Any exception from the call becomes Error instead of propagating, and a null
            // exception message falls back to a fixed text.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

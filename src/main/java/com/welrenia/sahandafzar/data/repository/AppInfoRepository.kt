/*
 * Wraps the app-info API call in an ApiResult. It returns Success only when the HTTP call
 * succeeded, a body was returned and that body's success flag is true; anything else becomes an
 * Error with a fixed message.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AppInfoResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Façade for fetching app info.
 */
class AppInfoRepository(
    private val api: WpApiService = NetworkModule.api
) {
    suspend fun getAppInfo(): ApiResult<AppInfoResponse> {
        return try {
            val r = api.getAppInfo()
            val body = r.body()
            if (r.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                ApiResult.Error("دریافت اطلاعات نرم‌افزار ناموفق بود.")
            }
        } catch (e: Exception) {
            // Any exception, such as a network failure, becomes an Error carrying its message, or
            // a fixed fallback text when the message is null.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

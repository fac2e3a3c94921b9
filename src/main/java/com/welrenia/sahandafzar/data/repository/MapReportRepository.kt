package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.MapReportBody
import com.welrenia.sahandafzar.data.remote.NetworkModule

import org.json.JSONObject

/**
 * Call-only transport for submitting a map report. On failure the message
 * is taken from the error body's own "message" field when present.
 */
class MapReportRepository {

    /**
     * @param token auth token, sent as a Bearer Authorization header.
     */
    suspend fun submit(token: String, body: MapReportBody): ApiResult<String> = try {
        val res = NetworkModule.api.mapReport(body, bearer = "Bearer $token")
        val parsed = res.body()
        if (res.isSuccessful && parsed != null && parsed.success) {
            ApiResult.Success(parsed.message ?: "گزارش شما ثبت شد؛ ممنون.")
        } else {
            // Prefer the error body's "message", then the parsed body's
            // message, then a generic fallback with the HTTP code.
            val errorText = res.errorBody()?.string()
            // An empty or non-JSON error body makes JSONObject throw, which yields null. An absent
            // or blank "message" also yields null. Either way the parsed body's message is tried
            // next.
            val serverMessage = runCatching {
                JSONObject(errorText.orEmpty())
                    .optString("message")
                    .ifBlank { null }
            }.getOrNull() ?: parsed?.message
            // If no message is found, the HTTP code ends the text, e.g. a 500 reply shows code
            // 500.
            ApiResult.Error(serverMessage ?: "ثبت گزارش ناموفق بود (کد ${res.code()})")
        }
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}

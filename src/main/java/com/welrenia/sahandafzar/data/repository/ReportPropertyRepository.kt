/*
 * Submits a report about a property and turns the outcome into ApiResult<String>. submit posts the
 * reason and message with a Bearer token. It returns the server's message, or a fixed
 * confirmation, when the status is 2xx and success is true. Otherwise it builds the error text
 * through reportErrorMessage, and any thrown exception becomes an Error with its message.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.ReportPropertyBody
import com.welrenia.sahandafzar.data.model.ReportPropertyResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import org.json.JSONObject
import retrofit2.Response

class ReportPropertyRepository(
    private val api: WpApiService = NetworkModule.api
) {
    suspend fun submit(
        token: String,
        propertyId: Int,
        reason: String,
        message: String
    ): ApiResult<String> {
        return try {
            val response = api.reportProperty(
                id = propertyId,
                body = ReportPropertyBody(reason = reason, message = message),
                bearer = "Bearer $token"
            )
            val body = response.body()
            // A 2xx response whose body is missing or has success false still goes to the error
            // path. There errorBody is null, so the result is the fallback followed by the code,
            // e.g. 200.
            if (response.isSuccessful && body?.success == true) {
                ApiResult.Success(body.message ?: "گزارش شما ثبت شد.")
            } else {
                ApiResult.Error(reportErrorMessage(response, body?.message ?: "ثبت گزارش ناموفق بود."))
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    /**
     * Works like the referral version: the server's JSON message wins, and otherwise the fallback
     * gets the HTTP status appended. On 401 the explanatory note is shorter and gives no retry or
     * support advice.
     */
    private fun reportErrorMessage(response: Response<*>, fallback: String): String {
        val raw = response.errorBody()?.string()?.takeIf { it.isNotBlank() }
        val parsed = raw?.let {
            try {
                val obj = JSONObject(it)
                obj.optString("message").takeIf { m -> m.isNotBlank() } to
                    obj.optString("code").takeIf { c -> c.isNotBlank() }
            } catch (_: Exception) {
                null
            }
        }
        val message = parsed?.first
        val code = parsed?.second
        if (response.code() != 401) {
            return message ?: "$fallback (کد ${response.code()})"
        }
        return buildString {
            append(message ?: fallback)
            append("\n\n")
            append("این بخش فعلاً روی سرور با خطای احراز هویت مواجه است (کد سرور: ")
            append(code ?: "401")
            append(")؛ مشکل از ورود شما به اپ نیست.")
        }
    }
}

/*
 * Wraps three property-visit calls on the shared API service and turns each HTTP response into an
 * ApiResult. Each method calls the service and reads the body. It returns Success only when the
 * HTTP status is successful, the body is present and its success flag is true. Otherwise it
 * returns Error with the server's message or a fixed Persian fallback. Any exception thrown during
 * a call is caught and reported as Error with its message. Only submit and getMyRequests send the
 * token through bearer; slot lookup is called without one.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.MyVisitRequestsResponse
import com.welrenia.sahandafzar.data.model.VisitRequestBody
import com.welrenia.sahandafzar.data.model.VisitRequestItem
import com.welrenia.sahandafzar.data.model.VisitRequestResponse
import com.welrenia.sahandafzar.data.model.VisitSlotsResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * عملیات بازدید ملک:
 * - دریافت اسلات‌های آزاد یک ملک در یک تاریخ
 * - ثبت درخواست بازدید
 * - دریافت لیست درخواست‌های بازدید کاربر
 */
class VisitRequestRepository(
    private val api: WpApiService = NetworkModule.api
) {
    /**
     * Prefixes the raw token with the Bearer scheme, e.g. abc becomes "Bearer abc", so callers
     * must pass the token without a prefix or it ends up doubled.
     */
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getAvailableSlots(
        propertyId: Int,
        date: String,
    ): ApiResult<VisitSlotsResponse> {
        return try {
            val response = api.getVisitSlots(propertyId, date)
            val body: VisitSlotsResponse? = response.body()
            // All three checks matter: a 2xx response whose body is missing or has success false
            // still falls through to Error.
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                ApiResult.Error(body?.message ?: "دریافت ساعت‌های آزاد بازدید ناموفق بود.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun submit(
        token: String,
        propertyId: Int,
        visitDate: String,
        message: String?,
        name: String?,
    ): ApiResult<String> {
        return try {
            val response = api.createVisitRequest(
                VisitRequestBody(propertyId, visitDate, message, name),
                bearer(token),
            )
            val body: VisitRequestResponse? = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // On success the server's own message wins over the fixed confirmation text.
                ApiResult.Success(body.message ?: "درخواست بازدید با موفقیت ثبت شد.")
            } else {
                ApiResult.Error(body?.message ?: "ثبت درخواست بازدید ناموفق بود.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getMyRequests(token: String): ApiResult<List<VisitRequestItem>> {
        return try {
            val response = api.getMyVisitRequests(bearer(token))
            val body: MyVisitRequestsResponse? = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // A successful body with a null item list yields an empty list, so callers never
                // receive null.
                ApiResult.Success(body.items.orEmpty())
            } else {
                // Unlike the other methods, this branch ignores any server message and always
                // returns the same fixed text.
                ApiResult.Error("خطا در دریافت درخواست‌ها")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

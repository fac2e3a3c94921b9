/*
 * Wraps the three wallet withdrawal calls on WpApiService: reading withdrawal info, submitting a
 * withdrawal and listing past requests. Each method turns the HTTP response into an ApiResult. A
 * call counts as successful only when the response is successful, a body is present and its
 * success flag is true. Any thrown exception becomes ApiResult.Error carrying the exception's
 * message. Calls share no state beyond the injected api, so they can be made in any order.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.WithdrawInfoResponse
import com.welrenia.sahandafzar.data.model.WithdrawRequestBody
import com.welrenia.sahandafzar.data.model.WithdrawRequestItem
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * ویژه برداشت‌های کیف پول
 */
class WalletWithdrawRepository(
    private val api: WpApiService = NetworkModule.api
) {

    /**
     * All three calls pass the token in this form, e.g. "abc" becomes "Bearer abc".
     */
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getWithdrawInfo(token: String): ApiResult<WithdrawInfoResponse> {
        return try {
            val response = api.getWithdrawInfo(bearer(token))
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                // A null or blank server message falls back to a text that includes the HTTP code,
                // so a bodiless 401 still reports 401.
                val msg = body?.message.orEmpty().ifBlank {
                    "خطا در دریافت اطلاعات برداشت توکن (کد ${response.code()})"
                }
                ApiResult.Error(msg)
            }
        } catch (e: Exception) {
            // An exception without a message gets a generic server connection error text.
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun requestWithdraw(
        token: String,
        amount: Double,
        iban: String,
        fullName: String
    ): ApiResult<WithdrawResult> {
        return try {
            val body = WithdrawRequestBody(
                amount = amount,
                iban = iban,
                fullName = fullName
            )
            val response = api.requestWithdraw(body, bearer(token))
            val res = response.body()
            if (response.isSuccessful && res != null && res.success) {
                val msg = res.message ?: "درخواست برداشت با موفقیت ثبت شد."
                // A missing new balance is reported as 0.0, while the request id may stay null.
                val newArs = res.newArs ?: 0.0
                val reqId = res.requestId
                ApiResult.Success(WithdrawResult(msg, newArs, reqId))
            } else {
                // Unlike getWithdrawInfo, a blank but non-null server message is passed through
                // unchanged.
                val msg = res?.message ?: "ثبت درخواست برداشت ناموفق بود."
                ApiResult.Error(msg)
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun getWithdrawRequests(token: String): ApiResult<List<WithdrawRequestItem>> {
        return try {
            val response = api.getWithdrawRequests(bearer(token))
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // A successful reply with no requests list gives an empty list rather than an
                // error.
                ApiResult.Success(body.requests ?: emptyList())
            } else {
                val msg = body?.message ?: "خطا در دریافت تاریخچه‌ی برداشت‌ها"
                ApiResult.Error(msg)
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.GiftCodeRedeemBody
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Data source for the gift-code screen. Network only, no caching.
 */
class GiftCodeRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    private fun bearer(token: String): String = "Bearer $token"

    /**
     * Redeems a gift code. [token] is the auth token, sent in the
     * Authorization header.
     */
    suspend fun redeem(token: String, code: String): ApiResult<GiftCodeRedeemResult> = try {
        val res = api.redeemGiftCode(
            body = GiftCodeRedeemBody(code = code),
            bearer = bearer(token),
        )
        val body = res.body()
        // Success needs all three: an HTTP 2xx, a parsed body, and body.success true. A 2xx reply
        // with success false is still an Error.
        if (res.isSuccessful && body != null && body.success) {
            // A missing message or newArs falls back to a default text and 0.0 rather than
            // failing.
            ApiResult.Success(
                GiftCodeRedeemResult(
                    message = body.message ?: "کد هدیه با موفقیت فعال شد.",
                    newArs = body.newArs ?: 0.0,
                )
            )
        } else {
            // Failure message comes from the parsed body, with a generic fallback.
            ApiResult.Error(body?.message ?: "کد هدیه معتبر نیست.")
        }
    } catch (e: Exception) {
        // Any thrown exception, such as a network or parse failure, becomes an Error, with a
        // generic text when it has no message.
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}

/*
 * Wraps the wallet transfer calls on the shared API service: reading transfer info, resolving a
 * recipient UID to a name, and performing a token transfer. Each call sends the bearer-prefixed
 * token and counts a response as Success only when the status is successful, the body exists and
 * its success flag is true. Otherwise each call returns Error with the server message or a Persian
 * fallback. A thrown exception becomes Error with the exception's message. The methods share no
 * state, and nothing here requires lookupUid to run before transfer.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.TransferInfoResponse
import com.welrenia.sahandafzar.data.model.WalletLookupUidBody
import com.welrenia.sahandafzar.data.model.WalletLookupUidResponse
import com.welrenia.sahandafzar.data.model.WalletTransferBody
import com.welrenia.sahandafzar.data.model.WalletTransferResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * انتقال توکن بین کاربران:
 * - [getTransferInfo]: اطلاعات انتقال توکن کاربر وارد شده
 * - [lookupUid]: استعلام نام از روی کد UID
 * - [transfer]: انجام انتقال توکن
 */
class WalletTransferRepository(
    private val api: WpApiService = NetworkModule.api
) {
    private fun bearer(token: String): String = "Bearer $token"

    suspend fun getTransferInfo(token: String): ApiResult<TransferInfoResponse> {
        return try {
            val response = api.getTransferInfo(bearer(token))
            val body: TransferInfoResponse? = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                // Blank server messages are skipped as well, and the fallback embeds the HTTP
                // status code; e.g. a 401 with an empty message yields the fallback text ending in
                // code 401.
                ApiResult.Error(
                    body?.message?.takeIf { it.isNotBlank() }
                        ?: "خطا در دریافت اطلاعات انتقال توکن (کد ${response.code()})"
                )
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun lookupUid(token: String, uid: String): ApiResult<String> {
        return try {
            val response = api.lookupWalletUid(
                WalletLookupUidBody(uid),
                bearer(token),
            )
            val body: WalletLookupUidResponse? = response.body()
            // A successful response that lacks a name is still treated as Error, so Success always
            // carries a non-null name.
            if (response.isSuccessful && body != null && body.success && body.name != null) {
                ApiResult.Success(body.name)
            } else {
                ApiResult.Error(body?.message ?: "کاربری با این کد یافت نشد.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    suspend fun transfer(
        token: String,
        recipientUid: String,
        amount: Double,
        note: String?,
    ): ApiResult<WalletTransferResult> {
        return try {
            val response = api.transferTokens(
                WalletTransferBody(recipientUid, amount, note),
                bearer(token),
            )
            val body: WalletTransferResponse? = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(
                    WalletTransferResult(
                        message = body.message ?: "انتقال با موفقیت انجام شد.",
                        newArs = body.newArs ?: 0.0,
                    )
                )
            } else {
                ApiResult.Error(body?.message ?: "انتقال ناموفق بود.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

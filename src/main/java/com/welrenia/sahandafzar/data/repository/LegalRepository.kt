package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.LegalResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * Fetches the legal texts from the server. Fetched fresh on every call,
 * never cached locally; a network failure is returned as an error.
 */
class LegalRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    suspend fun getLegal(): ApiResult<LegalResponse> = try {
        val res = api.getLegal()
        val body = res.body()
        // A non-2xx reply, a null body and success false all give the same fixed message. No
        // server text is passed through here.
        if (res.isSuccessful && body != null && body.success) ApiResult.Success(body)
        else ApiResult.Error("دریافت اطلاعات ناموفق بود.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}

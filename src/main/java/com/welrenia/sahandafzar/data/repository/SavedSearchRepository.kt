/*
 * Wraps the saved-search endpoints of the API service and turns each response into an ApiResult,
 * so exceptions from the service become Error. Each call takes the raw token and sends it through
 * bearer(), and the class keeps no state of its own. The calls that change the list (getSearches,
 * create, delete, runNow) return the server's updated list, so a caller can replace its copy
 * rather than patch it. Failures use the server message when there is one, or else a fallback text
 * for that operation.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AiSuggestRequest
import com.welrenia.sahandafzar.data.model.SavedSearch
import com.welrenia.sahandafzar.data.model.SavedSearchActionResponse
import com.welrenia.sahandafzar.data.model.SavedSearchCreateBody
import com.welrenia.sahandafzar.data.model.SavedSearchFrequencyResponse
import com.welrenia.sahandafzar.data.model.SavedSearchListResponse
import com.welrenia.sahandafzar.data.model.SavedSearchToggleResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

/**
 * مخزن جست‌وجوهای ذخیره‌شدهٔ کاربر. توکن در سرآیند Authorization به‌صورت Bearer
 * فرستاده می‌شود.
 */
class SavedSearchRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    /**
     * Prefixes the token with the Bearer scheme, so a token abc becomes "Bearer abc". A token that
     * already has the prefix gets it twice.
     */
    private fun bearer(token: String) = "Bearer $token"

    suspend fun getSearches(token: String): ApiResult<List<SavedSearch>> = try {
        val resp = api.getSavedSearches(bearer(token))
        if (resp.success) ApiResult.Success(resp.searches)
        else ApiResult.Error(resp.message ?: "خطا در دریافت جست‌وجوهای ذخیره‌شده")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun create(
        token: String,
        filters: AiSuggestRequest,
        frequency: String,
    ): ApiResult<List<SavedSearch>> = try {
        val resp = api.createSavedSearch(
            SavedSearchCreateBody(filters, frequency),
            bearer(token),
        )
        if (resp.success) ApiResult.Success(resp.searches)
        else ApiResult.Error(resp.message ?: "خطا در ذخیره‌ی جست‌وجو")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun delete(token: String, id: Int): ApiResult<List<SavedSearch>> = try {
        val resp = api.deleteSavedSearch(id, bearer(token))
        if (resp.success) ApiResult.Success(resp.searches)
        else ApiResult.Error(resp.message ?: "جست‌وجو پیدا نشد.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun toggle(token: String, id: Int): ApiResult<Boolean> = try {
        val resp = api.toggleSavedSearch(id, bearer(token))
        // Returns only the new active state and not the list, so the caller must update that one
        // entry itself.
        if (resp.success) ApiResult.Success(resp.isActive)
        else ApiResult.Error(resp.message ?: "جست‌وجو پیدا نشد.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun setFrequency(token: String, id: Int, frequency: String): ApiResult<String> = try {
        val resp = api.setSavedSearchFrequency(id, frequency, bearer(token))
        // Success also needs a non-null frequency, so a success response without one still yields
        // Error.
        if (resp.success && resp.frequency != null) ApiResult.Success(resp.frequency)
        else ApiResult.Error(resp.message ?: "جست‌وجو پیدا نشد.")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }

    suspend fun runNow(token: String, id: Int): ApiResult<Pair<String, List<SavedSearch>>> = try {
        val resp = api.runSavedSearchNow(id, bearer(token))
        // On success the server message becomes the confirmation text, paired with the refreshed
        // list. A null message falls back to a fixed text.
        if (resp.success) ApiResult.Success((resp.message ?: "بررسی انجام شد.") to resp.searches)
        else ApiResult.Error(resp.message ?: "خطا در بررسی جست‌وجو")
    } catch (e: Exception) {
        ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
    }
}

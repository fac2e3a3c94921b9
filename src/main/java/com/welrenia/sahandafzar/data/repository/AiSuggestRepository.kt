/*
 * Fetches AI suggestions from an endpoint that demands a nonce, which is scraped from the site
 * page's HTML and kept in cachedNonce across calls. getSuggestions uses the cached nonce or
 * fetches one, calls the API, refetches and retries once on a 403, then maps the outcome to
 * ApiResult. Error text prefers the parsed body's message, then a "message" field regexed out of
 * the raw error body, then a fixed fallback.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AiSuggestRequest
import com.welrenia.sahandafzar.data.model.AiSuggestResponse
import com.welrenia.sahandafzar.data.remote.AppHosts
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService
import retrofit2.Response

class AiSuggestRepository(
    private val api: WpApiService = NetworkModule.api,
    private val siteUrl: String = AppHosts.resolve("https://site.example/"),
) {
    // The AI Suggest endpoint requires a WP nonce that's left in the page's
    // inline JS (amAiSuggest.nonce). We grab it once from the page HTML and
    // reuse it across calls until the server tells us it's expired (403).
    @Volatile
    private var cachedNonce: String? = null

    private suspend fun fetchNonce(): String? = try {
        val html = api.getPageHtml(siteUrl).body()?.string()
        if (html == null) {
            null
        } else {
            // The first regex takes the object literal up to the first } followed by ;, across
            // lines; the second pulls a hex "nonce" value, e.g. amAiSuggest = {"nonce":"ab12"};
            // gives ab12.
            val match = Regex("amAiSuggest\\s*=\\s*(\\{.*?\\})\\s*;", RegexOption.DOT_MATCHES_ALL)
                .find(html)
            if (match == null) {
                null
            } else {
                Regex("\"nonce\"\\s*:\\s*\"([a-fA-F0-9]+)\"").find(match.groupValues[1])
                    ?.groupValues?.get(1)
            }
        }
    } catch (_: Exception) {
        null
    }

    suspend fun getSuggestions(request: AiSuggestRequest): ApiResult<AiSuggestResponse> {
        return try {
            // A null from fetchNonce is not cached and returns an Error at once, without calling
            // the suggestions endpoint.
            val nonce = cachedNonce ?: fetchNonce()?.also { cachedNonce = it }
                ?: return ApiResult.Error("در حال حاضر امکان دریافت پیشنهاد هوشمند وجود ندارد. لطفاً بعداً دوباره امتحان کنید.")
            var response = api.getAiSuggestions(nonce, request)

            // 403 = nonce expired; refetch once and retry
            if (response.code() == 403) {
                // If the refetch fails, the original 403 response is kept and falls through to
                // error mapping; there is never a second retry.
                fetchNonce()?.let { fresh ->
                    cachedNonce = fresh
                    response = api.getAiSuggestions(fresh, request)
                }
            }

            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                ApiResult.Success(body)
            } else {
                ApiResult.Error(body?.message ?: extractErrorMessage(response) ?: "خطا در دریافت پیشنهاد هوشمند.")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }

    private fun extractErrorMessage(response: Response<AiSuggestResponse>): String? = try {
        val raw = response.errorBody()?.string() ?: return null
        // The capture stops at the first quote, so a message holding escaped quotes comes back cut
        // short.
        Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(raw)?.groupValues?.get(1)
    } catch (_: Exception) {
        null
    }
}

/*
 * Asks the API for suggestions within a budget, with optional area, kind, deal and province
 * filters, and wraps the answer in an ApiResult. Empty filters are cleaned away before the call,
 * and both server failures and exceptions come back as Error values.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.AreaSuggestResponse
import com.welrenia.sahandafzar.data.remote.NetworkModule
import com.welrenia.sahandafzar.data.remote.WpApiService

class AreaSuggestRepository(
    private val api: WpApiService = NetworkModule.api,
) {
    suspend fun suggest(
        budget: Double,
        area: Double? = null,
        kind: String? = null,
        deal: String? = null,
        provinceId: Int? = null,
    ): ApiResult<AreaSuggestResponse> {
        return try {
            // Zero or negative areas become null, as do blank kind and deal strings; for example
            // area 0.0 and kind "" send neither filter, while budget is always sent as given.
            val cleanArea = area?.takeIf { it > 0.0 }
            val cleanKind = kind?.takeIf { it.isNotBlank() }
            val cleanDeal = deal?.takeIf { it.isNotBlank() }
            val response = api.getAreaSuggest(
                budget = budget,
                area = cleanArea,
                kind = cleanKind,
                deal = cleanDeal,
                provinceId = provinceId,
            )
            // The success flag alone decides the outcome here, and the server's message is
            // preferred over the fixed fallback text.
            if (response.success) ApiResult.Success(response)
            else ApiResult.Error(response.message ?: "خطا در دریافت پیشنهاد")
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "خطا در ارتباط با سرور")
        }
    }
}

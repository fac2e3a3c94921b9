package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * یک ردیف منطقهٔ پیشنهادی در پاسخ پیشنهاد منطقه.
 */
data class AreaSuggestItem(
    @SerializedName("city_slug") val citySlug: String? = null,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("province_name") val provinceName: String? = null,
    @SerializedName("avg_price_per_m") val avgPricePerM: String? = null,
    @SerializedName("achievable_area") val achievableArea: String? = null,
    @SerializedName("needed_budget") val neededBudget: String? = null,
    // diff_pct ممکن است null باشد
    @SerializedName("diff_pct") val diffPct: Int? = null,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("market_temp") val marketTemp: String? = null,
    @SerializedName("market_temp_label") val marketTempLabel: String? = null,
    @SerializedName("score") val score: Int = 0,
    @SerializedName("verdict") val verdict: String? = null,
    @SerializedName("kind_label") val kindLabel: String? = null,
    @SerializedName("deal_label") val dealLabel: String? = null
)

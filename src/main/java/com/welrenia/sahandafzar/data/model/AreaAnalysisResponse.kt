/*
 * Carries an area price analysis read from JSON: price-per-metre statistics, histogram buckets, a
 * breakdown by kind, sample entries and a set of market temperature fields.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use, so keys absent from the JSON keep these zeros, empty lists and nulls.
 */
data class AreaAnalysisResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("has_data") val hasData: Boolean = false,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("avg_price") val avgPrice: Double = 0.0,
    @SerializedName("avg_price_per_m") val avgPricePerM: Double = 0.0,
    @SerializedName("min_price_per_m") val minPricePerM: Double = 0.0,
    @SerializedName("max_price_per_m") val maxPricePerM: Double = 0.0,
    @SerializedName("median_price_per_m") val medianPricePerM: Double = 0.0,
    @SerializedName("std_dev_price_per_m") val stdDevPricePerM: Double = 0.0,
    @SerializedName("histogram") val histogram: List<AreaHistogramBucket> = emptyList(),
    @SerializedName("breakdown") val breakdown: List<AreaKindBreakdown> = emptyList(),
    @SerializedName("samples") val samples: List<AreaSample> = emptyList(),
    @SerializedName("location_name") val locationName: String? = null,
    @SerializedName("market_temp") val marketTemp: String? = null,
    @SerializedName("market_temp_score") val marketTempScore: Int = 0,
    @SerializedName("market_temp_label") val marketTempLabel: String? = null,
    @SerializedName("market_temp_desc") val marketTempDesc: String? = null,
    @SerializedName("market_temp_icon") val marketTempIcon: String? = null,
    @SerializedName("message") val message: String? = null,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/** پاسخ پیشنهاد منطقه. */
data class AreaSuggestResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("items") val items: List<AreaSuggestItem> = emptyList(),
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("total_matched") val totalMatched: Int = 0,
    @SerializedName("message") val message: String? = null
)

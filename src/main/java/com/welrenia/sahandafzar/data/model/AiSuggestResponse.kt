package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * summary and items may be absent.
 */
data class AiSuggestResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("summary") val summary: String?,
    @SerializedName("items") val items: List<AiSuggestItem>?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The search form; blank strings, zeros and an empty list mean "any". Saved searches store
 * it as their filters.
 */
data class AiSuggestRequest(
    @SerializedName("deal_type") val dealType: String,
    @SerializedName("property_kind") val propertyKind: String,
    @SerializedName("province") val province: String,
    @SerializedName("city") val city: String,
    @SerializedName("budget_min") val budgetMin: Double,
    @SerializedName("budget_max") val budgetMax: Double,
    @SerializedName("area_min") val areaMin: Double,
    @SerializedName("area_max") val areaMax: Double,
    @SerializedName("rooms") val rooms: Int,
    @SerializedName("amenities") val amenities: List<String>,
    @SerializedName("free_text") val freeText: String,
)

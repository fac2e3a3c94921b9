/*
 * Gson maps the JSON keys of one saved search onto these fields, and the list and action responses
 * nest it in their searches lists.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from a payload keep those values; for example,
 * frequency stays instant.
 */
data class SavedSearch(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("label") val label: String? = null,
    @SerializedName("chips") val chips: List<String> = emptyList(),
    @SerializedName("frequency") val frequency: String? = "instant",
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("match_count") val matchCount: Int = 0,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("last_match_at") val lastMatchAt: String? = null,
)

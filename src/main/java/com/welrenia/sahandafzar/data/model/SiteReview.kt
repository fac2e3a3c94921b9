/*
 * Holds one site review decoded by Gson from snake_case JSON keys such as role_label and
 * created_at.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing rating reads as 5 and missing text as null.
 */
data class SiteReview(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("role_label") val roleLabel: String? = null,
    @SerializedName("rating") val rating: Int = 5,
    @SerializedName("message") val message: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)

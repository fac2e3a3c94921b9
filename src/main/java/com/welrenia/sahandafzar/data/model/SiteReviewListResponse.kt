/*
 * Wraps a fetched review list for Gson, where an absent reviews key yields an empty list instead
 * of null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SiteReviewListResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("reviews") val reviews: List<SiteReview> = emptyList(),
    @SerializedName("message") val message: String? = null
)

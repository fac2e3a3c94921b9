package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * reviews is read without a null check.
 */
data class AgentProfileResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("bio") val bio: String?,
    @SerializedName("rating_count") val ratingCount: Int,
    @SerializedName("reviews") val reviews: List<SiteReview>,
    @SerializedName("name") val name: String? = null,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * rating is 1 to 5.
 */
data class AgentReviewSubmitBody(
    @SerializedName("rating") val rating: Int,
    @SerializedName("message") val message: String,
)

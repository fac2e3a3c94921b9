/*
 * Request body holding the rating and the non-null message a user submits.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SiteReviewSubmitBody(
    @SerializedName("rating") val rating: Int,
    @SerializedName("message") val message: String
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A new ad zone on the given site.
 */
data class CreateAdZoneBody(
    @SerializedName("title") val title: String,
    @SerializedName("domain") val domain: String,
)

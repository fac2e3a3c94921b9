/*
 * Gson model of a media entry: its source URL and optional per-size details.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class MediaItem(
    @SerializedName("source_url")
    val sourceUrl: String?,

    @SerializedName("media_details")
    val mediaDetails: MediaDetails?
)

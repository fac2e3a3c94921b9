package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/** A single image size. */
data class MediaSize(
    @SerializedName("source_url")
    val sourceUrl: String?
)

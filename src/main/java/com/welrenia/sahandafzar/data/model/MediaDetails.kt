package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/** Image sizes keyed by size name. */
data class MediaDetails(
    @SerializedName("sizes")
    val sizes: Map<String, MediaSize>?
)

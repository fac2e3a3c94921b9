package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A figure with its caption.
 */
data class AboutUsStat(
    @SerializedName("number") val number: String?,
    @SerializedName("label") val label: String?,
)

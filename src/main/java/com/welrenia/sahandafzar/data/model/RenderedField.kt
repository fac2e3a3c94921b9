package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for objects of the form:
 * { "rendered": "..." }
 */
data class RenderedField(
    @SerializedName("rendered") val rendered: String?
)

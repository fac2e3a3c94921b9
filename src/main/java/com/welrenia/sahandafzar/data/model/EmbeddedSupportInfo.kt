/*
 * Gson fills a nullable phone and mode string from JSON keys.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class EmbeddedSupportInfo(
    @SerializedName("phone") val phone: String?,
    @SerializedName("mode") val mode: String?
)

/*
 * Gson reply for an ad-zone preview; message and ad are nullable, unlike success.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PreviewAdZoneResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("ad")      val ad: AdPreview?,
)

/*
 * Gson maps the reply to a property report into a success flag and an optional message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReportPropertyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only success and message are read.
 */
data class TicketReplyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
)

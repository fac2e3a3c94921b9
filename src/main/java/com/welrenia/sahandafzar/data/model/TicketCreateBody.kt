package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * phone may be null, and Gson then leaves it out.
 */
data class TicketCreateBody(
    @SerializedName("subject") val subject: String,
    @SerializedName("message") val message: String,
    @SerializedName("phone") val phone: String?,
)

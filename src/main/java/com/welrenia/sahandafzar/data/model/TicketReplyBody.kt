package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A reply to a ticket.
 */
data class TicketReplyBody(
    @SerializedName("message") val message: String,
)

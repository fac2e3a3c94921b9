package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null ticketId counts as a failure.
 */
data class TicketCreateResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("ticket_id") val ticketId: Int?,
)

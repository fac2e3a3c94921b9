package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A missing items list stays null.
 */
data class MyTicketsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("items") val items: List<TicketSummary>?,
)

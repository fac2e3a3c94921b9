package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One of the caller's tickets.
 */
data class TicketSummary(
    @SerializedName("id") val id: Int,
)

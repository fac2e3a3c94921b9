package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One of the caller's tickets: its subject, its status and when it last changed.
 */
data class TicketSummary(
    @SerializedName("id") val id: Int,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("status_label") val statusLabel: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
)

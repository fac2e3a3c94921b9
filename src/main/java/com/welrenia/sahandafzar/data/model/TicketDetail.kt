package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The opening message and the replies after it.
 */
data class TicketDetail(
    @SerializedName("subject") val subject: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("replies") val replies: List<TicketReply>?,
)

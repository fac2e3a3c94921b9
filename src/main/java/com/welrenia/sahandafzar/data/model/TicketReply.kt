package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * fromStaff marks a support reply; author names its writer.
 */
data class TicketReply(
    @SerializedName("id") val id: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("from_staff") val fromStaff: Boolean,
    @SerializedName("author") val author: String?,
)

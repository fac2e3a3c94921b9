package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null item counts as a failure.
 */
data class ChatSendResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("item") val item: ChatMessageItem?,
)

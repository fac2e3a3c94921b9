/*
 * Maps an inbox reply; every field has a default, so missing keys leave success false, threads
 * empty and message null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ChatInboxResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("threads") val threads: List<ChatInboxThread> = emptyList(),
    @SerializedName("message") val message: String? = null
)

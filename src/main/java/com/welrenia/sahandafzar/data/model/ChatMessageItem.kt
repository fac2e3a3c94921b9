/*
 * Maps one chat message; its text and creation time are nullable strings, and is_read defaults to
 * false when the object is built in Kotlin.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ChatMessageItem(
    @SerializedName("id") val id: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("is_mine") val isMine: Boolean,
    @SerializedName("is_read") val isRead: Boolean = false
)

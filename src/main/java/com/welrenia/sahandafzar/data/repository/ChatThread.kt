/*
 * Groups a chat's messages with the other user's name, an owner flag and a nullable buyer ID.
 */
package com.welrenia.sahandafzar.data.repository

import com.welrenia.sahandafzar.data.model.ChatMessageItem

data class ChatThread(
    val otherUserName: String,
    val isOwner: Boolean,
    val buyerId: Int?,
    val items: List<ChatMessageItem>
)

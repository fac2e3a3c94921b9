package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * buyerId and items may be absent.
 */
data class ChatThreadResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("other_user_name") val otherUserName: String?,
    @SerializedName("is_owner") val isOwner: Boolean,
    @SerializedName("buyer_id") val buyerId: Int?,
    @SerializedName("items") val items: List<ChatMessageItem>?,
)

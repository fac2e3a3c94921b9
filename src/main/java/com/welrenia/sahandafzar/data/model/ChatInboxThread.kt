/*
 * Maps one inbox row tied to a property and a buyer and owner id pair; the title, thumbnail, other
 * party's name and avatar, and last message and time are nullable strings, while is_owner and
 * unread default to false and 0.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ChatInboxThread(
    @SerializedName("property_id") val propertyId: Int,
    @SerializedName("property_title") val propertyTitle: String?,
    @SerializedName("property_thumb") val propertyThumb: String?,
    @SerializedName("buyer_id") val buyerId: Int,
    @SerializedName("owner_id") val ownerId: Int,
    @SerializedName("is_owner") val isOwner: Boolean = false,
    @SerializedName("other_name") val otherName: String?,
    @SerializedName("other_avatar") val otherAvatar: String?,
    @SerializedName("last_message") val lastMessage: String?,
    @SerializedName("last_time") val lastTime: String?,
    @SerializedName("unread") val unread: Int = 0
)

/*
 * Builds the JSON body for sending a chat message to a property; buyer_id is nullable and defaults
 * to null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ChatSendBody(
    @SerializedName("property_id") val propertyId: Int,
    @SerializedName("message") val message: String,
    @SerializedName("buyer_id") val buyerId: Int? = null
)

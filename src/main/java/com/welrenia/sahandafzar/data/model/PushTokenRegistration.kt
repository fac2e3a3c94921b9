/*
 * Describes the JSON body, serialized by Gson, that registers a push token with three notification
 * preferences; platform is "android" unless the caller passes another value.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PushTokenRegistration(
    @SerializedName("token")                val token: String,
    @SerializedName("platform")             val platform: String = "android",

    @SerializedName("notify_new_listings")  val notifyNewListings: Boolean,
    @SerializedName("notify_messages")      val notifyMessages: Boolean,
    @SerializedName("notify_price_changes") val notifyPriceChanges: Boolean,
)

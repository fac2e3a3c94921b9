/*
 * Maps a verify reply: a success flag, an optional message, and an already_processed flag that is
 * null when that key is missing.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class BazaarVerifyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("already_processed") val alreadyProcessed: Boolean?
)

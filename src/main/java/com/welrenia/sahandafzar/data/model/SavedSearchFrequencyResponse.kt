/*
 * Holds the reply to a frequency change: a success flag, the frequency string and a message, each
 * with a default.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SavedSearchFrequencyResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("frequency") val frequency: String? = null,
    @SerializedName("message") val message: String? = null,
)

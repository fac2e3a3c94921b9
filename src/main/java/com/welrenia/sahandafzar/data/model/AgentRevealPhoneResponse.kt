package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A null phone counts as a failure.
 */
data class AgentRevealPhoneResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("phone") val phone: String?,
    @SerializedName("message") val message: String?,
)

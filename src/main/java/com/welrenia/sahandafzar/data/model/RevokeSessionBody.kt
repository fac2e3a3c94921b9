package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Names the device session to sign out.
 */
data class RevokeSessionBody(
    @SerializedName("session_id") val sessionId: String,
)

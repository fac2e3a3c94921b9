/*
 * Carries a success flag and an optional message, which Gson maps to the JSON keys "success" and
 * "message".
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AgentGenericResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null
)

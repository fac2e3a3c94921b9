/*
 * Holds the reply carrying a nullable list of DeviceSession entries, with a success flag and a
 * message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SessionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("sessions") val sessions: List<DeviceSession>?,
    @SerializedName("message") val message: String?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One signed-in device; isCurrent marks the session of the token in use.
 */
data class DeviceSession(
    @SerializedName("id") val id: String,
    @SerializedName("is_current") val isCurrent: Boolean?,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("last_seen") val lastSeen: String? = null,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * requestedAt is in unix seconds and null when no deletion is pending.
 */
data class AccountStatusResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("deletion_pending") val deletionPending: Boolean?,
    @SerializedName("requested_at") val requestedAt: Long?,
)

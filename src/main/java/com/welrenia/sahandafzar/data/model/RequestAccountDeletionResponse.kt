package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * requestedAt (unix seconds) may be null even on success.
 */
data class RequestAccountDeletionResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("requested_at") val requestedAt: Long?,
)

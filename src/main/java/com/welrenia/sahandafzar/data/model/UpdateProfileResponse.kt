package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * displayName is the name the server stored; it may be absent.
 */
data class UpdateProfileResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("display_name") val displayName: String?,
)

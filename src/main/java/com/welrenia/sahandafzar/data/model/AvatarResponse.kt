package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

// ============================================================================
// Avatar Upload
// ============================================================================

data class AvatarResponse(
    @SerializedName("success")    val success: Boolean,
    @SerializedName("message")    val message: String?,
    @SerializedName("avatar_url") val avatarUrl: String?
)

/*
 * Gson model of the current-user response; every field except the success flag is nullable, so
 * callers must handle absent values.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class MeResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("user_id")
    val userId: Int?,

    @SerializedName("display_name")
    val displayName: String?,

    @SerializedName("phone")
    val phone: String?,

    /** Avatar URL. */
    @SerializedName("avatar_url")
    val avatarUrl: String?,
)

/*
 * Gson maps the reply to an invite SMS request into a success flag and an optional message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralInviteSmsResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String?,
)

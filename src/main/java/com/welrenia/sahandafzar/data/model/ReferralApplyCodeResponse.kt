/*
 * Gson-mapped reply to applying a referral code: a success flag and an optional message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralApplyCodeResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
)

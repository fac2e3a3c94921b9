package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The invite code to apply.
 */
data class ReferralApplyCodeBody(
    @SerializedName("code") val code: String,
)

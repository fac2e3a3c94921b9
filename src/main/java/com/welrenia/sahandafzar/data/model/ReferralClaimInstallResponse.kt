/*
 * Reply to an install referral claim: a success flag, an optional message and a nullable final
 * flag.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class ReferralClaimInstallResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("final") val final: Boolean?,
)

/*
 * Carries an account summary decoded from JSON by Gson, with each property filled from the
 * snake_case key named in its SerializedName.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * All fields except success are nullable, so a key missing from the reply reads as null;
 * properties, featured and bump each pair a limit with a used count.
 */
data class AccountSummaryResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("wallet_balance") val walletBalance: Double?,
    @SerializedName("ars_balance") val arsBalance: Double?,
    @SerializedName("ars_token_name") val arsTokenName: String?,
    @SerializedName("plan_slug") val planSlug: String?,
    @SerializedName("plan_name") val planName: String?,
    @SerializedName("plan_expires_at") val planExpiresAt: Long?,
    @SerializedName("properties_limit") val propertiesLimit: Int?,
    @SerializedName("properties_used") val propertiesUsed: Int?,
    @SerializedName("featured_limit") val featuredLimit: Int?,
    @SerializedName("featured_used") val featuredUsed: Int?,
    @SerializedName("bump_limit") val bumpLimit: Int?,
    @SerializedName("bump_used") val bumpUsed: Int?,
    @SerializedName("account_type") val accountType: String?
)

/*
 * Gson model for an add-on pricing reply, holding a success flag and two price tables keyed by
 * string.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both price maps and bumpEnabled are nullable, so callers must handle absent values.
 */
data class AddonPricingResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("featured_prices") val featuredPrices: Map<String, Double>?,
    @SerializedName("bump_prices") val bumpPrices: Map<String, Double>?,
    @SerializedName("bump_enabled") val bumpEnabled: Boolean?,
    @SerializedName("token_name") val tokenName: String?,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * needsGatewayPayment asks for a gateway payment of the add-on days given.
 */
data class SubmitPropertyResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("property_id") val propertyId: Int?,
    @SerializedName("needs_gateway_payment") val needsGatewayPayment: Boolean?,
    @SerializedName("gateway_featured_days") val gatewayFeaturedDays: Int?,
    @SerializedName("gateway_bump_days") val gatewayBumpDays: Int?,
)

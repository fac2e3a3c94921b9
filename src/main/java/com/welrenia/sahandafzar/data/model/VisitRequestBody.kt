package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * visitDate is "yyyy-MM-dd HH:mm"; message and name may be null.
 */
data class VisitRequestBody(
    @SerializedName("property_id") val propertyId: Int,
    @SerializedName("visit_date") val visitDate: String,
    @SerializedName("message") val message: String?,
    @SerializedName("name") val name: String?,
)

/*
 * Holds one log entry decoded by Gson: a property id and title, a zone title, an earning amount
 * and a date string.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AdClickLogItem(
    @SerializedName("property_id") val propertyId: Int,
    @SerializedName("property_title") val propertyTitle: String?,
    @SerializedName("zone_title") val zoneTitle: String?,
    @SerializedName("earning") val earning: Double,
    @SerializedName("date") val date: String?
)

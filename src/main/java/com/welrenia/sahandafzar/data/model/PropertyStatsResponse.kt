/*
 * Maps a property statistics reply from JSON via Gson: a success flag and message, the property's
 * identity and status, view and interest counts, and chart points.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except success is nullable, so a reply that omits any of them still parses, and
 * callers must check each one for null.
 */
data class PropertyStatsResponse(
    @SerializedName("success")   val success: Boolean,
    @SerializedName("message")   val message: String?,

    @SerializedName("property_id")   val propertyId: Int?,
    @SerializedName("title")         val title: String?,
    @SerializedName("status")        val status: String?,
    @SerializedName("status_label")  val statusLabel: String?,
    @SerializedName("is_featured")   val isFeatured: Boolean?,
    @SerializedName("is_bumped")     val isBumped: Boolean?,
    @SerializedName("created_at")    val createdAt: String?,

    @SerializedName("total_views")            val totalViews: Int?,
    @SerializedName("views_last_7_days")      val viewsLast7Days: Int?,
    @SerializedName("views_last_14_days")     val viewsLast14Days: Int?,
    @SerializedName("favorite_count")         val favoriteCount: Int?,
    @SerializedName("visit_requests_count")   val visitRequestsCount: Int?,

    @SerializedName("chart")
    val chart: List<ViewChartPoint>?,
)

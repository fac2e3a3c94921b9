/*
 * Holds advertising earnings totals that Gson fills from the JSON keys total, today and
 * last_7_days.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AdEarningsSummary(
    @SerializedName("total") val total: Double,
    @SerializedName("today") val today: Double,
    @SerializedName("last_7_days") val last7Days: Double
)

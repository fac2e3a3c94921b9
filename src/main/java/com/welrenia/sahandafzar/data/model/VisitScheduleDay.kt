package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A weekday key (sat to fri) with its "HH:mm" visiting window.
 */
data class VisitScheduleDay(
    @SerializedName("day") val day: String,
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
)

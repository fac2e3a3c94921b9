package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Views of one day.
 */
data class ViewChartPoint(
    @SerializedName("views") val views: Int,
)

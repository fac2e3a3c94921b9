/*
 * One histogram bin from the analysis JSON: a from–to value range and its count.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AreaHistogramBucket(
    @SerializedName("from") val from: Double = 0.0,
    @SerializedName("to") val to: Double = 0.0,
    @SerializedName("count") val count: Int = 0,
)

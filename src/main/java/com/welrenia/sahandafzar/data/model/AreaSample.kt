package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * یک نمونهٔ آگهی در منطقه.
 */
data class AreaSample(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("thumb")
    val thumb: String? = null,

    @SerializedName("price")
    val price: Double = 0.0
)

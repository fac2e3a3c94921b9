package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

// Body — گزارش مشکل/تخلف
data class ReportPropertyBody(
    @SerializedName("reason")  val reason: String,
    @SerializedName("message") val message: String,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One of the caller's visit requests.
 */
data class VisitRequestItem(
    @SerializedName("id") val id: Int,
)

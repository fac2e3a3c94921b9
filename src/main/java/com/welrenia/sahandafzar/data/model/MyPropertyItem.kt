package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One of the caller's listings.
 */
data class MyPropertyItem(
    @SerializedName("id") val id: Int,
)

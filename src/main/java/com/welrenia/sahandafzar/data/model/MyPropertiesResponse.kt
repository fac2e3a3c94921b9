/*
 * Gson model of the user's property list; items may be null, not just empty.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class MyPropertiesResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("items")
    val items: List<MyPropertyItem>?,
)

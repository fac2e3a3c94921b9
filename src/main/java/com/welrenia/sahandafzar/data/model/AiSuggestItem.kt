package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One suggested property.
 */
data class AiSuggestItem(
    @SerializedName("id") val id: Int,
)

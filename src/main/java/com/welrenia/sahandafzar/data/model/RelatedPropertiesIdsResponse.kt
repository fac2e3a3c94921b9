package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response carrying only property IDs.
 *
 * Shape:
 * { "success": true, "ids": [ ... ] }
 */
data class RelatedPropertiesIdsResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("ids")     val ids: List<Int> = emptyList()
)

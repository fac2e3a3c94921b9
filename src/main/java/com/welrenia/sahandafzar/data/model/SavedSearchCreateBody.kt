/*
 * Request body that pairs an AiSuggestRequest as filters with a frequency string.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SavedSearchCreateBody(
    @SerializedName("filters") val filters: AiSuggestRequest,
    @SerializedName("frequency") val frequency: String,
)

/*
 * Holds the reply to a saved-search action: a success flag, an optional message, a searches list
 * and a newMatches count.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SavedSearchActionResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("searches") val searches: List<SavedSearch> = emptyList(),
    @SerializedName("new_matches") val newMatches: Int = 0,
)

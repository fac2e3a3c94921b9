/*
 * Holds the reply listing saved searches; when keys are absent, success is false, searches is
 * empty and message is null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SavedSearchListResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("searches") val searches: List<SavedSearch> = emptyList(),
    @SerializedName("message") val message: String? = null,
)

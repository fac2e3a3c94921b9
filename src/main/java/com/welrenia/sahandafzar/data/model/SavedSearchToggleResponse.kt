/*
 * Holds the reply to toggling a saved search; when keys are absent, isActive defaults to true and
 * success to false.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SavedSearchToggleResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("message") val message: String? = null,
)

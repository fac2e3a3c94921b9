/*
 * Gson maps invite card settings from snake_case JSON keys, and all five fields are nullable, so
 * callers must handle missing values.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class InviteConfig(
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("button_text") val buttonText: String?
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Who made the app.
 */
data class DeveloperInfo(
    @SerializedName("name") val name: String?,
)

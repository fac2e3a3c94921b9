package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * icon is an emoji; a null one shows a check mark.
 */
data class AboutUsFeature(
    @SerializedName("icon") val icon: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
)

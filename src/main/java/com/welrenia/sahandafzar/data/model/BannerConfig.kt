package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

// ============================================================================
// Banner Config
// ============================================================================

data class BannerConfig(
    @SerializedName("enabled")    val enabled: Boolean?,
    @SerializedName("image_url")  val imageUrl: String?,
    @SerializedName("text")       val text: String?,
    @SerializedName("link_url")   val linkUrl: String?
)

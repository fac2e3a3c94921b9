/*
 * Gson maps home slider settings, and every field is nullable, so a missing JSON key stays null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class HomeSliderResponse(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("autoplay_seconds") val autoplaySeconds: Int?,
    @SerializedName("slides") val slides: List<SlideItem>?
)

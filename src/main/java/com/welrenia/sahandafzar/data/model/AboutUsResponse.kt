package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * stats and features are read without null checks; the other texts may be absent.
 */
data class AboutUsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("badge") val badge: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("desc_paragraph_1") val descParagraph1: String?,
    @SerializedName("stats") val stats: List<AboutUsStat>,
    @SerializedName("features_title") val featuresTitle: String?,
    @SerializedName("features") val features: List<AboutUsFeature>,
    @SerializedName("contact_subjects") val contactSubjects: List<String>?,
)

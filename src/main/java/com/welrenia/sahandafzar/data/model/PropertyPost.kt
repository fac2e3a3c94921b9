/*
 * Models one post read by Gson; getters derive a plain-text title and excerpt, raw content HTML,
 * and an image URL. Missing fields yield empty strings, or null for the image.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PropertyPost(
    @SerializedName("id")         val id: Int,
    @SerializedName("date")       val date: String?,
    @SerializedName("link")       val link: String?,
    @SerializedName("title")      val title: RenderedField?,
    @SerializedName("excerpt")    val excerpt: RenderedField?,
    @SerializedName("content")    val content: RenderedField?,
    @SerializedName("welrenia")    val details: PropertyDetails?,
    @SerializedName("_embedded")  val embedded: Embedded?,
) {
    // Helpers
    val titleText    get() = title?.rendered?.stripHtml() ?: ""
    val excerptText  get() = excerpt?.rendered?.stripHtml() ?: ""
    /**
     * Unlike the getters above, content keeps its markup.
     */
    val contentHtml  get() = content?.rendered ?: ""
    /**
     * Takes the first featured media and prefers its medium_large size, then large, then its own
     * sourceUrl; null without media.
     */
    val featuredImageUrl: String?
        get() = embedded?.featuredMedia?.firstOrNull()
            ?.let { media ->
                media.mediaDetails?.sizes?.get("medium_large")?.sourceUrl
                    ?: media.mediaDetails?.sizes?.get("large")?.sourceUrl
                    ?: media.sourceUrl
            }
}

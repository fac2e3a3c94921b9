/*
 * Gson maps the embedded "wp:featuredmedia" JSON array into this nullable media list.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class Embedded(
    @SerializedName("wp:featuredmedia")
    val featuredMedia: List<MediaItem>?
)

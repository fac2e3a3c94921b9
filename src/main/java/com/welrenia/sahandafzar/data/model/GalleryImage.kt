/*
 * Gson maps one gallery image: a numeric id plus optional full and thumbnail strings.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class GalleryImage(
    @SerializedName("id") val id: Int,
    @SerializedName("full") val full: String?,
    @SerializedName("thumbnail") val thumbnail: String?
)

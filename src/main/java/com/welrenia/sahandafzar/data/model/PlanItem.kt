/*
 * Describes one plan as Gson reads it, with snake_case JSON keys mapped to camelCase properties
 * through SerializedName.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only sketches and aerialPhotos carry Kotlin defaults of zero; arsBonus alone is fractional.
 */
data class PlanItem(
    @SerializedName("slug")         val slug: String,
    @SerializedName("name")         val name: String,
    @SerializedName("price")        val price: Int,
    @SerializedName("properties")   val properties: Int,
    @SerializedName("featured")     val featured: Int,
    @SerializedName("bump")         val bump: Int,
    @SerializedName("sketches")     val sketches: Int = 0,
    @SerializedName("aerial_photos") val aerialPhotos: Int = 0,
    @SerializedName("ars_bonus")    val arsBonus: Double,
    @SerializedName("duration")     val duration: Int,
)

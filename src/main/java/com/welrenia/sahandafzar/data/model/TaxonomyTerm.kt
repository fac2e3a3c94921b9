package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A WordPress taxonomy term (province, city, type or location). provinceId and cityLabel
 * are set on cities only.
 */
data class TaxonomyTerm(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("slug") val slug: String?,
    @SerializedName("province_id") val provinceId: Int?,
    @SerializedName("city_label") val cityLabel: String?,
)

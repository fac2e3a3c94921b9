package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One of the caller's listings, in any status, as the my-properties card shows it.
 */
data class MyPropertyItem(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("status_label") val statusLabel: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("views") val views: Int? = null,
    @SerializedName("is_featured") val isFeatured: Boolean? = null,
    @SerializedName("is_bumped") val isBumped: Boolean? = null,
)

/*
 * Holds three nullable store links, mapped from snake_case JSON keys by SerializedName.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class StoreLinks(
    @SerializedName("google_play") val googlePlay: String?,
    @SerializedName("bazaar") val bazaar: String?,
    @SerializedName("myket") val myket: String?
)

/*
 * One breakdown row from the analysis JSON: a kind, its label and a count.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AreaKindBreakdown(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("count") val count: Int = 0,
)

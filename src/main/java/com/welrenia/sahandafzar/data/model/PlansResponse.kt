/*
 * Wraps the plan list; plans is nullable, so callers must handle null.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class PlansResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("plans")   val plans: List<PlanItem>?,
)

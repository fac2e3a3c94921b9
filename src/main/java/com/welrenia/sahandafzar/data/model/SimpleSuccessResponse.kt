/*
 * Gson-mapped reply that carries a success flag and an optional message.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SimpleSuccessResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?
)

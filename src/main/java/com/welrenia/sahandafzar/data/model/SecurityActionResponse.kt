/*
 * Holds the success flag and optional message returned by a security action.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class SecurityActionResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
)

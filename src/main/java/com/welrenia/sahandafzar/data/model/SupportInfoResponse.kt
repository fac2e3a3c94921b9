package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * mode is call (the default when null), ticket or both.
 */
data class SupportInfoResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("phone") val phone: String?,
    @SerializedName("mode") val mode: String?,
)

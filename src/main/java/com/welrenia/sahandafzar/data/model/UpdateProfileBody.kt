package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of auth/update-profile.
 */
data class UpdateProfileBody(
    @SerializedName("display_name") val displayName: String,
)

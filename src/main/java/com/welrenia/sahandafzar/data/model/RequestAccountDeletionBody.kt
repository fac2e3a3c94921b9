package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The reason may be null, and Gson then leaves it out.
 */
data class RequestAccountDeletionBody(
    @SerializedName("reason") val reason: String?,
)

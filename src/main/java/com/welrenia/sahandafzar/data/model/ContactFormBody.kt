package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field may be null, and Gson then leaves it out.
 */
data class ContactFormBody(
    @SerializedName("name") val name: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("subject") val subject: String?,
    @SerializedName("message") val message: String?,
)

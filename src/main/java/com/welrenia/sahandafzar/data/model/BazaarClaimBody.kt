/*
 * Wraps a nonce as a JSON body whose only key is "nonce".
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class BazaarClaimBody(
    @SerializedName("nonce") val nonce: String
)

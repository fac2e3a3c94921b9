package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * The gift code to redeem.
 */
data class GiftCodeRedeemBody(
    @SerializedName("code") val code: String,
)

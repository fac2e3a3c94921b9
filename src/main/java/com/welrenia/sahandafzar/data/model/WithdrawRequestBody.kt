package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * A withdrawal to an IBAN in the holder's name.
 */
data class WithdrawRequestBody(
    @SerializedName("amount") val amount: Double,
    @SerializedName("iban") val iban: String,
    @SerializedName("full_name") val fullName: String,
)

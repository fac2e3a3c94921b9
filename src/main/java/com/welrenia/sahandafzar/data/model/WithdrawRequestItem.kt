package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * One earlier withdrawal request.
 */
data class WithdrawRequestItem(
    @SerializedName("id") val id: Int,
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

// ارسال پیامک دعوت

data class ReferralInviteSmsBody(
    @SerializedName("friend_phone") val friendPhone: String,
)

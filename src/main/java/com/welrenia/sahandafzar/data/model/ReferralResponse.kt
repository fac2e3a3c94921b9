package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

// دعوت از دوستان

data class ReferralResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("enabled")
    val enabled: Boolean?,

    @SerializedName("banner_title")
    val bannerTitle: String?,

    @SerializedName("banner_text")
    val bannerText: String?,

    @SerializedName("link")
    val link: String?,

    @SerializedName("code")
    val code: String?,

    @SerializedName("bonus")
    val bonus: Double?,

    @SerializedName("token_name")
    val tokenName: String?,

    @SerializedName("invite_sms_enabled")
    val inviteSmsEnabled: Boolean?,

    @SerializedName("already_referred")
    val alreadyReferred: Boolean?,

    @SerializedName("stats")
    val stats: ReferralStats?,
)

/*
 * Gson model of the legal-content response: a success flag, an optional update time, and optional
 * privacy-policy and terms documents.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class LegalResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("updated_at")
    val updatedAt: String?,

    @SerializedName("privacy_policy")
    val privacyPolicy: LegalDocument?,

    @SerializedName("terms")
    val terms: LegalDocument?
)

/*
 * Gson maps the home configuration: an optional success flag plus nullable invite and banner
 * settings.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class HomeConfigResponse(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("invite") val invite: InviteConfig?,
    @SerializedName("banner") val banner: BannerConfig?
)

package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each part may be absent.
 */
data class AppInfoResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("app") val app: AppUpdateInfo?,
    @SerializedName("store_links") val storeLinks: StoreLinks?,
    @SerializedName("developer") val developer: DeveloperInfo?,
)

/*
 * Holds app update details parsed by Gson from snake_case JSON keys; every field is nullable, so
 * callers must handle absent values.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(
    @SerializedName("latest_version") val latestVersion: String?,
    @SerializedName("min_supported_version") val minSupportedVersion: String?,
    @SerializedName("update_url") val updateUrl: String?,
    @SerializedName("update_message") val updateMessage: String?,
    @SerializedName("changelog") val changelog: List<String>?
)

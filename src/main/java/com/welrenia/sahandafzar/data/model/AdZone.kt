/*
 * Gson model for one ad zone record, mapping the JSON's snake_case keys to camelCase properties
 * through SerializedName.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Types marked with ? accept a missing or null JSON value; id, zoneKey, status, clicks and
 * earnings are declared non-null, and iframeUrls keeps a JSON object as a string-to-string map.
 */
data class AdZone(
    @SerializedName("id") val id: Int,
    @SerializedName("zone_key") val zoneKey: String,
    @SerializedName("title") val title: String?,
    @SerializedName("site_domain") val siteDomain: String?,
    @SerializedName("status") val status: String,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("clicks") val clicks: Int,
    @SerializedName("earnings") val earnings: Double,
    @SerializedName("short_link") val shortLink: String?,
    @SerializedName("iframe_urls") val iframeUrls: Map<String, String>?,
    @SerializedName("js_snippet") val jsSnippet: String?,
    @SerializedName("iframe_snippet") val iframeSnippet: String?,
)

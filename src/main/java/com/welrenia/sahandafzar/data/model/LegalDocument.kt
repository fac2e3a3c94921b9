/*
 * Gson maps a legal document that may carry inline content, a URL, or both.
 */
package com.welrenia.sahandafzar.data.model

import com.google.gson.annotations.SerializedName

data class LegalDocument(
    @SerializedName("content") val content: String?,
    @SerializedName("url") val url: String?
) {
    /**
     * True only when both are null or whitespace, e.g. content " " with url null gives true.
     */
    fun isEmpty(): Boolean = content.isNullOrBlank() && url.isNullOrBlank()
}

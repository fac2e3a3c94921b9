/*
 * Converts an HTML string to plain text, dropping markup and edge whitespace.
 */
package com.welrenia.sahandafzar.data.model

import android.text.Html

internal fun String.stripHtml(): String =
    Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT).toString().trim()

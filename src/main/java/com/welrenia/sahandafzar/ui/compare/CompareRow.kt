/*
 * Pairs a row label with a function giving each property's shown value.
 */
package com.welrenia.sahandafzar.ui.compare

import com.welrenia.sahandafzar.data.model.PropertyPost

internal data class CompareRow(
    val label: String,
    val valueOf: (PropertyPost) -> String,
)

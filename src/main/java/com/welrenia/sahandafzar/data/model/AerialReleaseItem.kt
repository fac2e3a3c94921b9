/*
 * Pairs a date string with a release number; both fields are required.
 */
package com.welrenia.sahandafzar.data.model

data class AerialReleaseItem(
    val date: String,
    val release: Int
)

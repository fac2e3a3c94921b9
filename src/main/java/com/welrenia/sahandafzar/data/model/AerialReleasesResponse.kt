/*
 * Wraps a success flag and a list of release items, empty by default.
 */
package com.welrenia.sahandafzar.data.model

data class AerialReleasesResponse(
    val success: Boolean = false,
    val releases: List<AerialReleaseItem> = emptyList()
)

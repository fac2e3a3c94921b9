/*
 * Immutable snapshot of the review screen: loading and submit flags, fetched reviews, a load error
 * and a pending toast.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import com.welrenia.sahandafzar.data.model.SiteReview

data class SiteReviewsUiState(
    val isLoading: Boolean = true,
    val reviews: List<SiteReview> = emptyList(),
    val error: String? = null,
    val isSubmitting: Boolean = false,
    val toast: String? = null,
)

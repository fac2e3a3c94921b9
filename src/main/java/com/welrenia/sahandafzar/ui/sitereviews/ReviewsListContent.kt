/*
 * Fills a lazy list with one review card for each review in the current UI state, keyed by review
 * id.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

private class ReviewsListContent(private val uiState: State<SiteReviewsUiState>) :
    (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {

        with(lazyColumn) {
            val items = uiState.value.reviews
            items(
                count = items.size,
                key = { items[it].id },
                contentType = { null }
            ) {
                SiteReviewCard(items[it])
            }
        }
    }
}

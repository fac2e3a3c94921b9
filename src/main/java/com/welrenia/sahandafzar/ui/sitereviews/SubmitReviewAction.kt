/*
 * Submits the review through the view model using the stored token, then closes the sheet.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class SubmitReviewAction(
    private val viewModel: SiteReviewsViewModel,
    private val token: MutableState<String?>,
    private val showSubmitSheet: MutableState<Boolean>
) : (Int, String) -> Unit {

    override fun invoke(rating: Int, message: String) {
        // Throws NullPointerException if the token is null at submit time.
        viewModel.submitReview(token.value!!, rating, message)
        showSubmitSheet.value = false
    }
}

/*
 * Submits a review through the view model with the stored token, then hides the review sheet.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.compose.runtime.MutableState

internal class SubmitReviewAction(
    private val viewModel: AgentProfileViewModel,
    private val token: MutableState<String?>,
    private val showReviewSheet: MutableState<Boolean>,
) : (Int, String) -> Unit {

    override fun invoke(rating: Int, content: String) {
        viewModel.submitReview(
            token.value!!,
            rating,
            content
        )
        showReviewSheet.value = false
    }
}

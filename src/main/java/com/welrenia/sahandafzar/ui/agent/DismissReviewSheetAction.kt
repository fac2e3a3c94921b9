/*
 * Hides the review sheet by setting its shared visibility state to false.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.compose.runtime.MutableState

internal class DismissReviewSheetAction(
    private val showReviewSheet: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showReviewSheet.value = false
    }
}

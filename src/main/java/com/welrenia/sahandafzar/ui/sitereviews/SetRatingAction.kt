/*
 * Sets the rating from a zero-based star index, so index 0 gives rating 1 and index 4 gives 5.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class SetRatingAction(private val index: Int, private val rating: MutableState<Int>) :
    () -> Unit {

    override fun invoke() {
        rating.value = index + 1
    }
}

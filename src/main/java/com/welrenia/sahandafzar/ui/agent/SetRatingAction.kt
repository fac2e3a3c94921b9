/*
 * Stores a one-based rating from a zero-based index, so index 0 gives rating 1.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.compose.runtime.MutableState

internal class SetRatingAction(
    private val i: Int,
    private val rating: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        rating.value = i + 1
    }
}

package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

/** Clears the id of the point being moved. */
internal class ClearMovingIdAction(
    private val movingId: MutableState<String?>,
) : () -> Unit {
    /**
     * Null means no point is currently being moved.
     */
    override fun invoke() {
        movingId.value = null
    }
}

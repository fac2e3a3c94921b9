/*
 * Sets the shared movingId state to null on each call.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ClearMovingIdLambda(
    private val movingId: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        movingId.value = null
    }
}

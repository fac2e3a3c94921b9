/*
 * Zero-argument action that clears the shared moving-point id by setting movingId to null.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ClearMovingId(
    private val movingId: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        movingId.value = null
    }
}

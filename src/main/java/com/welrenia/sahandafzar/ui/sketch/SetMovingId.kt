/*
 * Stores the given id in the shared movingId state; ClearMovingId resets it to null.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class SetMovingId(
    private val movingId: MutableState<String?>,
) : (String) -> Unit {
    override operator fun invoke(id: String) {
        movingId.value = id
    }
}

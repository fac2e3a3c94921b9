/*
 * Stores the given id in movingId, replacing any id held before.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

private class SetMovingIdAction(
    private val movingId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        movingId.value = id
    }
}

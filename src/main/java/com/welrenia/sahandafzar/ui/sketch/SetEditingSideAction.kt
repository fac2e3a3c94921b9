/*
 * Stores the given index in editingSide; this action never sets it back to null.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

private class SetEditingSideAction(
    private val editingSide: MutableState<Int?>,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        editingSide.value = i
    }
}

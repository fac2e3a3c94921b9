/*
 * Cancels a pending delete by clearing the shared id, without calling the view model.
 */
package com.welrenia.sahandafzar.ui.myproperties

import androidx.compose.runtime.MutableState

internal class DismissDeleteAction(
    private val pendingDeleteId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteId.value = null
    }
}

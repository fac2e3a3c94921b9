/*
 * Closes the manual by writing false into the shared showManual state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideManualAction(
    private val showManual: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showManual.value = false
    }
}

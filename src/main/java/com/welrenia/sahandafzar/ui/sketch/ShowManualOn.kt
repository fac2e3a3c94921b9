/*
 * Action that sets the shared showManual Compose state to true, whatever its current value.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ShowManualOn(
    private val showManual: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        showManual.value = true
    }
}

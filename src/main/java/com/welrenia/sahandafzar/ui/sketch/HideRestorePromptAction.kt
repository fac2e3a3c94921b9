/*
 * Hides the restore prompt by setting its nullable flag to false, not to null.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideRestorePromptAction(
    private val showRestorePrompt: MutableState<Boolean?>,
) : () -> Unit {
    override fun invoke() {
        showRestorePrompt.value = false
    }
}

/*
 * Closes the submit sheet by clearing its shared visibility flag, as a no-argument callback.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class DismissSubmitSheetAction(private val showSubmitSheet: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        showSubmitSheet.value = false
    }
}

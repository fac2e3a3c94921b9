/*
 * A reusable callback object that hides the preview by clearing its flag.
 */
package com.welrenia.sahandafzar.ui.aerial

import androidx.compose.runtime.MutableState

internal class DismissPreviewAction(
    private val showPreview: MutableState<Boolean>,
) : (() -> Unit) {
    override fun invoke() { showPreview.value = false }
}

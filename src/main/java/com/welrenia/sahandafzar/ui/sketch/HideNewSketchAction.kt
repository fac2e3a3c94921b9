/*
 * Dismisses the new-sketch prompt by writing false to the shared showNewSketch state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideNewSketchAction(
    private val showNewSketch: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showNewSketch.value = false
    }
}

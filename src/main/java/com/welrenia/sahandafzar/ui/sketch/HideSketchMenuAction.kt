/*
 * Click callback that closes the sketch menu by writing false to its state.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class HideSketchMenuAction(
    private val showSketchMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSketchMenu.value = false
    }
}

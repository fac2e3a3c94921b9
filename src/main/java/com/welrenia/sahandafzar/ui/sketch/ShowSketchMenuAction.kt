/*
 * Click callback that opens the sketch menu by setting its visibility state to true.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class ShowSketchMenuAction(
    private val showSketchMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSketchMenu.value = true
    }
}

package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

/** گزینه‌ی منو: منو را می‌بندد و دیالوگ شکل جدید را باز می‌کند. */
internal class OpenNewSketchAction(
    private val showSketchMenu: MutableState<Boolean>,
    private val showNewSketch: MutableState<Boolean>
) : () -> Unit {
    /**
     * Both flags change in one call, which hands over from the menu to the new-sketch dialog.
     */
    override fun invoke() {
        showSketchMenu.value = false
        showNewSketch.value = true
    }
}

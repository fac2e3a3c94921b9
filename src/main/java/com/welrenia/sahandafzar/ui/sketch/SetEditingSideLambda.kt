/*
 * Writes the given side into the shared editingSide state; this class only sets non-null values.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class SetEditingSideLambda(
    private val editingSide: MutableState<Int?>,
) : (Int) -> Unit {
    override operator fun invoke(side: Int) {
        editingSide.value = side
    }
}

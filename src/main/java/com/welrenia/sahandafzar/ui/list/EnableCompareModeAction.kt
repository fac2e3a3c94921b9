/*
 * No-argument callback that turns compare mode on by setting the shared compareMode state to true.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private class EnableCompareModeAction(
    private val compareMode: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        compareMode.value = true
    }
}

/*
 * A factory whose every call returns a new MutableState<Boolean> set to true.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RecentHighlightState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}

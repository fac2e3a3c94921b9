/*
 * Writes each title field edit into the state that the create click later reads.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.runtime.MutableState

internal class CreateZoneTitleSetter(
    private val title: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        title.value = value
    }
}

/*
 * Reads the title and domain states when clicked, not when built, so onCreate receives the latest
 * typed values.
 */
package com.welrenia.sahandafzar.ui.adnetwork

import androidx.compose.runtime.MutableState

internal class CreateZoneCreateClick(
    private val onCreate: Function2<String, String, Unit>,
    private val title: MutableState<String>,
    private val domain: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        onCreate.invoke(title.value, domain.value)
    }
}

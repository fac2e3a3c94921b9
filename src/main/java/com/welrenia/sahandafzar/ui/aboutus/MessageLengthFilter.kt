/*
 * Wraps the message state as an edit callback; an edit that would make the text 2001 characters is
 * dropped whole rather than cut, so the previous text stays.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.runtime.MutableState

internal class MessageLengthFilter(
    private val messageState: MutableState<String>
) : Function1<String, Unit> {
    // Input longer than 2000 characters is ignored
    override operator fun invoke(it: String) {
        if (it.length <= 2000) {
            messageState.value = it
        }
    }
}

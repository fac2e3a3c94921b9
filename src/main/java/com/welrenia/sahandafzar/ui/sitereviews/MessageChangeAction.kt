/*
 * Accepts message edits of at most 600 characters; longer input is dropped and the previous text
 * stays.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class MessageChangeAction(
    private val message: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        if (it.length <= 600) message.value = it
    }
}

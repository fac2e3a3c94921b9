/*
 * When tapped, passes the current rating and the message, with surrounding whitespace trimmed, to
 * the submit callback.
 */
package com.welrenia.sahandafzar.ui.sitereviews

import androidx.compose.runtime.MutableState

private class SubmitClickAction(
    private val onSubmit: (Int, String) -> Unit,
    private val rating: MutableState<Int>,
    private val message: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        onSubmit(rating.value, message.value.trim())
    }
}

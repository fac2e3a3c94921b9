/*
 * Updates the shared review message as the user types, within a length limit.
 */
package com.welrenia.sahandafzar.ui.agent

import androidx.compose.runtime.MutableState

internal class ReviewMessageChange(
    private val message: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(it: String) {
        // Input over 600 characters is ignored whole, not truncated, so the last accepted text
        // stays.
        if (it.length <= 600) message.value = it
    }
}

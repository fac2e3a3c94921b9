/*
 * Stores each text edit as is in the shared name state, untrimmed.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.runtime.MutableState

internal class NameChangeAction(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}

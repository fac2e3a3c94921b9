/*
 * Click handler that passes the uid field's current text to the lookup callback, reading it only
 * when clicked.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.MutableState

class LookupButtonLambda(
    private val onLookup: (String) -> Unit,
    private val uidInput: MutableState<String>
)  :
    () -> Unit {
    override fun invoke() {
        onLookup(uidInput.value)
    }
}

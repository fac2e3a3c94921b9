/*
 * Text-change handler that writes each edit into the shared uid state.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.compose.runtime.MutableState

class LookupFieldChangeLambda(
    private val lookedUpUid: String?,
    private val onClearLookup: () -> Unit,
    private val uidInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(input: String) {
        uidInput.value = input
        // Any edit makes an earlier lookup result stale, so that result is cleared.
        if (lookedUpUid != null) onClearLookup()
    }
}

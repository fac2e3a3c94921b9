package com.welrenia.sahandafzar.ui.tools

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the edited current rent and clears the manual-edit flag of the new
 * deposit.
 */
internal class RentInputChanged(
    private val rentInput: MutableState<String>,
    private val userEditedNewDeposit: MutableState<Boolean>,
) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(v: String) {
        rentInput.value = v
        // Cleared on every change, so a manual new-deposit edit never survives editing the current
        // rent.
        userEditedNewDeposit.value = false
    }
}

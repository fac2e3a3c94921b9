/*
 * Writes each string it receives into the national code state as is, replacing the previous value.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class SetNationalCodeAction(
    private val nationalCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        nationalCode.value = it
    }
}

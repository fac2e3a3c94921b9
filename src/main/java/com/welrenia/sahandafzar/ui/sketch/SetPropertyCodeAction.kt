/*
 * Writes each string it receives into the property code state as is, replacing the previous value.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.runtime.MutableState

internal class SetPropertyCodeAction(
    private val propertyCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        propertyCode.value = it
    }
}

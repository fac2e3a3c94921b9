/*
 * Callback that opens the filter sheet by setting the shared showFilterSheet state to true.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState

private class OpenFilterSheetAction(
    private val showFilterSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFilterSheet.value = true
    }
}

/*
 * Closes the report sheet by setting its shared visibility flag to false.
 */
package com.welrenia.sahandafzar.ui.detail

import androidx.compose.runtime.MutableState

internal class HideReportSheet(
    private val showReportSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showReportSheet.value = false
    }
}

/*
 * Shows the filter sheet by setting the visibility state that ApplyFiltersAction and
 * ClearFiltersAction later set back to false.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.runtime.MutableState

private class OpenFilterSheetAction(
    private val showFilterSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFilterSheet.value = true
    }
}

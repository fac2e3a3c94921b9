/*
 * Leaves compare mode by resetting its flag and then emptying the list of ids selected for
 * comparison.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private fun clearCompareSelection(
    selectedForCompare: SnapshotStateList<Int>,
    compareMode: MutableState<Boolean>
) {
    compareMode.value = false
    selectedForCompare.clear()
}

/*
 * Builds the compare-confirm handler, which passes a copy of the selected ids to the callback,
 * then exits compare mode and clears the selection.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun CompareConfirmClick(
    onCompareClick: (List<Int>) -> Unit,
    selectedForCompare: SnapshotStateList<Int>,
    compareMode: MutableState<Boolean>
) = {
    onCompareClick(selectedForCompare.toList())
    compareMode.value = false
    selectedForCompare.clear()
}

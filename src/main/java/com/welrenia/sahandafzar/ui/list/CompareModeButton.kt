/*
 * Renders a full-width button whose label shows how many properties are currently selected for
 * comparison. Its click handler is a CompareConfirmClick built from the compare callback, the
 * shared selection list and the compare-mode flag. Reading the list's size during composition
 * makes the label update as the selection changes.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun CompareModeButton(
    onCompareClick: (List<Int>) -> Unit,
    selectedForCompare: SnapshotStateList<Int>,
    compareMode: MutableState<Boolean>
) {
    // The handler is rebuilt only when onCompareClick changes, so it keeps the list and flag
    // references from the composition that built it.
    val onClickAction = remember(onCompareClick) {
        CompareConfirmClick(onCompareClick, selectedForCompare, compareMode)
    }
    Button(
        onClick = onClickAction,
        modifier = Modifier.fillMaxWidth().padding(4.dp)
    ) { Text("مقایسه ${selectedForCompare.size} ملک") }
}

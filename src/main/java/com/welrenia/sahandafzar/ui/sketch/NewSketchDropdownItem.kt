/*
 * Renders the overflow menu's new-sketch entry as a DropdownMenuItem whose click hides the menu
 * and opens the new-sketch dialog through OpenNewSketchAction.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** محتوای منوی سه‌نقطه: گزینه‌ی «شکل جدید». */
@Composable
internal fun ColumnScope.NewSketchDropdownItem(
    showSketchMenu: MutableState<Boolean>,
    showNewSketch: MutableState<Boolean>,
    text: @Composable () -> Unit,
    leadingIcon: @Composable () -> Unit
) {
    // remember without keys builds the handler once, so recompositions reuse the same onClick
    // instance.
    val onClick = remember { OpenNewSketchAction(showSketchMenu, showNewSketch) }
    DropdownMenuItem(
        text = text,
        onClick = onClick,
        leadingIcon = leadingIcon
    )
}

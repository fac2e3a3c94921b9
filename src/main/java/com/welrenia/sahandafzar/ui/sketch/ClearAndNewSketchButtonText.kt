/*
 * Renders a Persian label meaning clear and start a new sketch, callable only within a Row scope.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.ClearAndNewSketchButtonText() {
    Text("پاک کن و کروکیِ جدید")
}

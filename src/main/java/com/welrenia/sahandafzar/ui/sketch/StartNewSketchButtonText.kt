/*
 * Renders a Persian label meaning start a new sketch, callable only inside a Row.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.StartNewSketchButtonText() {
    Text("شروعِ کروکیِ جدید")
}

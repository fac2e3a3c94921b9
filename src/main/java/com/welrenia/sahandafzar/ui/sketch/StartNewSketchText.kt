/*
 * Renders the Persian text for starting a new sketch, with its color set explicitly to the theme's
 * onSurface color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun StartNewSketchText() {
    Text("شروعِ کروکیِ جدید", color = MaterialTheme.colorScheme.onSurface)
}

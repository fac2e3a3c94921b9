/*
 * Shows a Persian "manual coordinate entry (professional)" label in a row, made smaller and muted
 * with labelMedium type and the onSurfaceVariant color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun RowScope.ManualEntryText() {
    Text(
        "ورودِ دستیِ مختصات (حرفه‌ای)",
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/*
 * Shows a Persian "refresh the map (latest changes)" label in the theme's onSurface color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
fun RefreshMapLabel() {
    Text("تازه‌سازیِ نقشه (آخرین تغییرات)", color = MaterialTheme.colorScheme.onSurface)
}

/*
 * Renders a Persian label meaning clear and start again, callable only within a Row scope such as
 * button content.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.ClearAndRestartButtonText() {
    Text("پاک کن و دوباره شروع کن")
}

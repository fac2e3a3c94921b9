/*
 * Shows the Persian word for back; the RowScope receiver limits calls to row content.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.BackLabel() {
    Text("بازگشت")
}

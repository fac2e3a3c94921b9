/*
 * Shows the Persian log-out-of-all-devices label in a RowScope, tinted with the error color,
 * unlike the uncolored LogoutAllDevicesTitle.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.LogoutAllDevicesLabel() {
    Text("خروج از همه دستگاه‌ها", color = MaterialTheme.colorScheme.error)
}

/*
 * Shows the Persian label for logging out in the theme's error color; it requires a RowScope
 * receiver.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun RowScope.LogoutLabel() {
    Text("خروج", color = MaterialTheme.colorScheme.error)
}

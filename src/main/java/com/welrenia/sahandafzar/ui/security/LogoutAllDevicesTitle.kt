/*
 * Shows the same text as LogoutAllDevicesLabel, without color or a RowScope receiver.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun LogoutAllDevicesTitle() {
    Text("خروج از همه دستگاه‌ها")
}

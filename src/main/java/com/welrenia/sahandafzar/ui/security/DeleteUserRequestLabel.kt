/*
 * Shows the Persian label for requesting account deletion, tinted with the theme's error color.
 */
package com.welrenia.sahandafzar.ui.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun DeleteUserRequestLabel() {
    Text("درخواست حذف حساب کاربری", color = MaterialTheme.colorScheme.error)
}

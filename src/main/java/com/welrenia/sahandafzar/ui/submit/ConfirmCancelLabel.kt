/*
 * Renders the confirm-cancel label as a RowScope extension, so it can be used as button content.
 */
package com.welrenia.sahandafzar.ui.submit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.welrenia.sahandafzar.ui.common.Text

/**
 * Uses colorScheme.error so the confirm-cancel text takes the theme's error color.
 */
@Composable
fun RowScope.ConfirmCancelLabel() {
                    // The error colour is read from the theme on each composition.
                    Text(text = "بله، انصراف", color = MaterialTheme.colorScheme.error)
}

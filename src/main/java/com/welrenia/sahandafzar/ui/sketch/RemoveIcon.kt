/*
 * Draws a minus icon tinted onSurface with a Persian zoom-out label, mirroring the plus icon in
 * AddIconButtonContent.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun RemoveIcon() {
    Icon(Icons.Filled.Remove, "کوچک‌نمایی", tint = MaterialTheme.colorScheme.onSurface)
}

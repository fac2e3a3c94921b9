/*
 * Draws a plus icon tinted with the theme's onSurface color, with a Persian zoom-in label that
 * accessibility services announce.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AddIconButtonContent() {
    Icon(Icons.Filled.Add, "بزرگ‌نمایی", tint = MaterialTheme.colorScheme.onSurface)
}

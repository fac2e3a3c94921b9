/*
 * Draws a plus icon in the theme's primary color with no content description, so accessibility
 * services treat it as decorative.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun PrimaryAddIcon() {
    Icon(Icons.Filled.Add, null, tint = MaterialTheme.colorScheme.primary)
}

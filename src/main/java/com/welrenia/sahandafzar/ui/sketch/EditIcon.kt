/*
 * Draws the Material filled edit icon in the theme's primary color.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun EditIcon() {
    // With a null contentDescription, accessibility services treat the icon as decorative and
    // announce no label.
    Icon(Icons.Filled.Edit, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

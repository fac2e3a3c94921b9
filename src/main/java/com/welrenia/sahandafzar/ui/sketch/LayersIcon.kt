/*
 * Draws the Material filled Layers icon as a singleton no-argument composable usable as slot
 * content.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object LayersIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null contentDescription marks the icon as decorative, and its tint follows the theme's
        // primary color.
        Icon(Icons.Filled.Layers, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}

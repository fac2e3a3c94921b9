/*
 * Draws a check mark in the primary color next to a base-map entry only when that entry equals
 * mapProvider.value, and draws nothing otherwise. Its null contentDescription leaves it without an
 * accessibility label.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ProviderCheckIcon(
    provider: SketchBaseMap,
    mapProvider: MutableState<SketchBaseMap>,
) {
    if (provider == mapProvider.value) {
        Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}

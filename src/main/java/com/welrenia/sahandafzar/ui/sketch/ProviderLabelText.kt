/*
 * Shows a base-map entry's label, bold when the entry equals the provider currently held in
 * mapProvider and normal weight otherwise.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.welrenia.sahandafzar.ui.common.Text

@Composable
internal fun ProviderLabelText(
    provider: SketchBaseMap,
    mapProvider: MutableState<SketchBaseMap>,
) {
    // Because mapProvider.value is read during composition, each label's weight updates when the
    // selection changes.
    Text(
        provider.label,
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = if (provider == mapProvider.value) FontWeight.Bold
        else FontWeight.Normal,
    )
}

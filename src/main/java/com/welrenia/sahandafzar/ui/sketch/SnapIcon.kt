/*
 * Draws the snap toggle's icon: a link when snapping is on, a broken link when it is off, tinted
 * with the theme's primary colour.
 */
package com.welrenia.sahandafzar.ui.sketch

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SnapIcon(
    private val snapEnabled: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(
            imageVector = if (isSnapEnabled(snapEnabled)) Icons.Filled.Link else Icons.Filled.LinkOff,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

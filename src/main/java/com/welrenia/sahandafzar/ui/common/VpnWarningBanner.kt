/*
 * Shows a dismissible warning strip with one line of text and a close button, using fixed colors
 * rather than theme colors. Whether it is visible is kept in its own remembered state, so after
 * closing it stays hidden only while this composable remains in composition. The caller learns
 * about the close through onDismiss.
 */
package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** بنر هشدار VPN */
@Composable
fun VpnWarningBanner(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit
) {
    var visible by remember { mutableStateOf(true) }
    // Returning early emits nothing, so a closed banner takes up no space in the parent layout.
    if (!visible) return
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFFFF8E1))
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text all the width left over after the close button, so long
            // text wraps instead of pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "⚠️ ممکن است در ایران اخطار دریافت کنید.",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color(0xFFB8860B)
                )
            }
            // Hides the banner locally before notifying the caller, so it disappears even if
            // onDismiss does nothing.
            IconButton(
                onClick = { visible = false; onDismiss() },
                modifier = Modifier.size(24.dp)
            ) {
                Icon(
                    Icons.Filled.Close,
                    contentDescription = "بستن",
                    tint = Color(0xFFB8860B),
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}

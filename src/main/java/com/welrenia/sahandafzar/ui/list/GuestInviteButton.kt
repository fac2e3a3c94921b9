/*
 * Draws the label of a guest invite button as one row: bold single-line text followed by a small
 * outward-arrow icon, both tinted in the dark navy brand colour. The text comes from the optional
 * invite config and falls back to a fixed Persian label.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welrenia.sahandafzar.data.model.InviteConfig
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandNavyDark

@Composable
private fun GuestInviteButton(config: InviteConfig?) {
    // A null config, a null or blank button text, or a 21-character text all end up showing this
    // label.
    val fallback = "ورود و دریافت لینک"
    // Custom button text is used only when it is non-blank and at most 20 characters long
    val raw = config?.buttonText?.takeIf { it.isNotBlank() && it.length <= 20 } ?: fallback
    // No click handling is attached here; the row only lays out the padded text and icon.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Held to one line so the arrow stays beside the text.
        Text(
            text = raw,
            style = MaterialTheme.typography.labelMedium,
            color = brandNavyDark,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
        Spacer(Modifier.width(4.dp))
        // With a null contentDescription, accessibility services read only the text, and the arrow
        // counts as decorative.
        Icon(
            Icons.Filled.ArrowOutward,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = brandNavyDark,
        )
    }
}

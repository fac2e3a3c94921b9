/*
 * Shows the referral value as one line of semibold, navy, monospaced text, and cuts longer values
 * with an ellipsis.
 */
package com.welrenia.sahandafzar.ui.list

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandNavy

@Composable
private fun PersonalReferralPrimaryValue(primaryValue: String) {
    // Only the display is shortened; primaryValue itself is passed unchanged, so anything else
    // holding it keeps the full string.
    Text(
        text = primaryValue,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.SemiBold,
        color = brandNavy,
        fontFamily = FontFamily.Monospace,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

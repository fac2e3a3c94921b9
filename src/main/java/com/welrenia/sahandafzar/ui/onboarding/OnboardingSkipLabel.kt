/*
 * Shows the Persian skip text in medium-weight white at 75 percent opacity, for placement inside a
 * row.
 */
package com.welrenia.sahandafzar.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.welrenia.sahandafzar.ui.common.Text

// Label of the skip button.
@Composable
internal fun RowScope.OnboardingSkipLabel() {
    Text("رد کردن", color = Color.White.copy(alpha = 0.75f), fontWeight = FontWeight.Medium)
}

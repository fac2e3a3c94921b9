/*
 * Holds the icon, title and description shown on one onboarding page.
 */
package com.welrenia.sahandafzar.ui.onboarding

import androidx.compose.ui.graphics.vector.ImageVector

internal data class OnboardingPage(
    val icon: ImageVector,
    val title: String,
    val description: String
)

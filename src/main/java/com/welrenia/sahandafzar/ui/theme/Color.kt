/*
 * Defines the app's fixed palette as Compose colours written as 32-bit ARGB hex literals. Theme.kt
 * builds the light and dark colour schemes from these values, and ColorAliases.kt re-exports them.
 */
package com.welrenia.sahandafzar.ui.theme

import androidx.compose.ui.graphics.Color

// Brand palette: navy and gold.
val BrandNavy = Color(0xFF0B1F3A)
val BrandNavyDark = Color(0xFF06121F)
val BrandNavyLight = Color(0xFF1C3A63)
val BrandGold = Color(0xFFC9A227)
val BrandGoldLight = Color(0xFFE6C65C)
val BrandGoldSoft = Color(0xFFF6EBC8)
val DangerRed = Color(0xFFC62828)
val SuccessGreen = Color(0xFF2E7D32)
val InfoBlue = Color(0xFF1565C0)
val TextSecondary = Color(0xFF6B7280)
val TextTertiary = Color(0xFF9CA3AF)

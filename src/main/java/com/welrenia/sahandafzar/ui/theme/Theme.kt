/*
 * Builds the app's Material 3 theme from the palette in Color.kt and the typography in Type.kt.
 * The darkTheme flag chooses between two fixed colour schemes; it follows the system setting
 * unless a caller passes it. Every composable inside the theme also gets right-to-left layout.
 */
package com.welrenia.sahandafzar.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * The light scheme sets only these roles; every other role takes lightColorScheme's default value.
 */
private val LightColors = lightColorScheme(
    primary = BrandNavy,
    onPrimary = Color.White,
    secondary = BrandGold,
    onSecondary = BrandNavyDark,
    secondaryContainer = BrandGoldSoft,
    onSecondaryContainer = BrandNavyDark,
    tertiary = InfoBlue,
    error = DangerRed,
    background = Color(0xFFF8F7F3),
    onBackground = BrandNavyDark,
    surface = Color.White,
    onSurface = BrandNavyDark,
    surfaceVariant = Color(0xFFECEAE3),
    onSurfaceVariant = TextSecondary
)

/**
 * The dark scheme moves the navy colours to background and surface and gives primary to
 * BrandGoldLight; roles left unset take darkColorScheme's default values.
 */
private val DarkColors = darkColorScheme(
    primary = BrandGoldLight,
    onPrimary = BrandNavyDark,
    secondary = BrandGold,
    onSecondary = BrandNavyDark,
    secondaryContainer = BrandNavyLight,
    onSecondaryContainer = BrandGoldSoft,
    tertiary = Color(0xFF90CAF9),
    error = Color(0xFFEF9A9A),
    background = BrandNavyDark,
    onBackground = Color(0xFFF1F1F1),
    surface = BrandNavy,
    onSurface = Color(0xFFF1F1F1),
    surfaceVariant = BrandNavyLight,
    onSurfaceVariant = TextTertiary
)

// The app's Material 3 theme: brand colours, the Vazirmatn type and right-to-left layout.
@Composable
fun Melk365Theme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Melk365Typography
    ) {
        // Right-to-left layout is provided inside MaterialTheme, so all content lays out from the
        // right: Row order, start padding and Arrangement.Start all flip.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, content = content)
    }
}

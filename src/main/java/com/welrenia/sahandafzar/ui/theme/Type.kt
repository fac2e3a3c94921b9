/*
 * Builds the app's typography. The Vazirmatn family is made from four bundled font weights, and a
 * Material 3 Typography keeps all fifteen default styles, changing only their font family.
 */
package com.welrenia.sahandafzar.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.welrenia.sahandafzar.R

// The app's type face, from res/font.
val Vazirmatn = FontFamily(
    Font(R.font.vazirmatn_regular, FontWeight.Normal),
    Font(R.font.vazirmatn_medium, FontWeight.Medium),
    Font(R.font.vazirmatn_semibold, FontWeight.SemiBold),
    Font(R.font.vazirmatn_bold, FontWeight.Bold)
)

/**
 * copy keeps the size, weight, line height and letter spacing of the style and replaces only its
 * font family.
 */
private fun TextStyle.vazir() = copy(fontFamily = Vazirmatn)

/**
 * run on a default Typography puts its styles in scope as receiver properties, so each argument
 * starts from the Material default of the same name.
 */
val Melk365Typography = Typography().run {
    Typography(
        displayLarge = displayLarge.vazir(), displayMedium = displayMedium.vazir(), displaySmall = displaySmall.vazir(),
        headlineLarge = headlineLarge.vazir(), headlineMedium = headlineMedium.vazir(), headlineSmall = headlineSmall.vazir(),
        titleLarge = titleLarge.vazir(), titleMedium = titleMedium.vazir(), titleSmall = titleSmall.vazir(),
        bodyLarge = bodyLarge.vazir(), bodyMedium = bodyMedium.vazir(), bodySmall = bodySmall.vazir(),
        labelLarge = labelLarge.vazir(), labelMedium = labelMedium.vazir(), labelSmall = labelSmall.vazir()
    )
}

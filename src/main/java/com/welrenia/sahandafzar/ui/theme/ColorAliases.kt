/*
 * Re-exports the palette under lower-case names. Each alias holds the same Color value, so
 * changing a colour in Color.kt changes both names. The two gradient names reuse BrandNavy and
 * BrandNavyLight rather than defining colours of their own.
 */
package com.welrenia.sahandafzar.ui.theme

// The same palette under the lower-case names other files import (a file of its own: the JVM
// getters of BrandNavy and brandNavy would clash in one file).
val brandNavy = BrandNavy
val brandNavyDark = BrandNavyDark
val brandGold = BrandGold
val brandGoldLight = BrandGoldLight
val dangerRed = DangerRed
val successGreen = SuccessGreen
val infoBlue = InfoBlue
val textSecondary = TextSecondary
val textTertiary = TextTertiary
val gradientNavyStart = BrandNavy
val gradientNavyEnd = BrandNavyLight

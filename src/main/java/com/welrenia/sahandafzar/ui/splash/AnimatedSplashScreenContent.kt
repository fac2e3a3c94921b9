/*
 * Provides the splash screen's title, accent bar, subtitle and loading dots as separate content
 * lambdas with an AnimatedVisibilityScope receiver. That receiver fits AnimatedVisibility's
 * content slot, so each part can be animated on its own. None of the lambdas reads the scope.
 * Colours are fixed white and brand gold, not theme colours, so they look the same in every theme.
 */
package com.welrenia.sahandafzar.ui.splash

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.BrandGold
import com.welrenia.sahandafzar.ui.theme.BrandGoldLight

/**
 * Each val holds one AnimatedVisibilityScope content block, created once so the same instance is
 * reused on recomposition.
 */
object AnimatedSplashScreenContent {
  /**
   * The title is fixed white, bold, 30 sp, with 0.5 sp letter spacing, and none of these values
   * come from the theme.
   */
  internal val title: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    Text(
      "آشیانه۲۴",
      color =
        Color.White,
      fontSize =
        30.sp,
      fontWeight =
        FontWeight.Bold,
      letterSpacing =
        0.5.sp
    )
  }

  /**
   * Thin 64×3 dp accent bar. RoundedCornerShape(50) means 50% corners, which gives it fully
   * rounded ends.
   */
  internal val accentBar: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    Box(
      modifier =
        Modifier.width(64.dp).height(3.dp).clip(RoundedCornerShape(50)).background(brush=
          Brush.horizontalGradient(listOf(BrandGold, BrandGoldLight)))
    )
  }

  /**
   * Subtitle is drawn at 72% white so it reads as secondary to the bold title.
   */
  internal val subtitle: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    Text(
      "دستیارِ هوشمندِ خرید، فروش و اجاره‌ی ملک",
      color =
        Color.White.copy(alpha = 0.72F),
      fontSize =
        14.sp
    )
  }

  /**
   * This wraps PulsingLoadingDots in the same scoped lambda type, so it fits the slot the other
   * parts use.
   */
  internal val loadingDots: @Composable() (AnimatedVisibilityScope.() -> Unit) = {
    PulsingLoadingDots()
  }
}

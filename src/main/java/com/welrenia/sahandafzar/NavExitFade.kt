/*
 * Navigation exit transition that fades the outgoing destination out over 160 ms, shorter than the
 * 220 ms enter fade. The scope argument is unused.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object NavExitFade : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = fadeOut(animationSpec = tween(160))
}

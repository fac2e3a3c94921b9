/*
 * Navigation exit transition that pairs a 160 ms fade-out with a slide toward a sixth of the
 * width. On a 1080 px screen the outgoing page moves 180 px right while fading.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object NavExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = fadeOut(animationSpec = tween(160)) +
                        slideOutHorizontally(animationSpec = tween(160)) { it / 6 }
}

/*
 * Navigation enter transition that only fades the incoming destination in over 220 ms. The scope
 * argument is ignored, so every route fades the same way.
 */
package com.welrenia.sahandafzar

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object NavEnterFade : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = fadeIn(animationSpec = tween(220))
}

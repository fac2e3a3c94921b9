package com.welrenia.sahandafzar.ui.map

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object ComposableSingletonsMapSkeletonKt {
    /**
     * Runs in an AnimatedVisibilityScope, so MapSkeleton enters and exits with that animation.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        MapSkeleton()
    }
}

/*
 * Keeps the map skeleton as one stored lambda with an AnimatedVisibilityScope receiver, ready to
 * pass as animated content.
 */
package com.welrenia.sahandafzar.ui.map

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object MapSkeletonContent {
    /**
     * Runs in an AnimatedVisibilityScope, so MapSkeleton enters and exits with that animation.
     */
    internal val animatedSkeleton: @Composable AnimatedVisibilityScope.() -> Unit = {
        MapSkeleton()
    }
}

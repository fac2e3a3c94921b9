package com.welrenia.sahandafzar.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * Marks the whole window as secure while this composable is in the composition:
 * FLAG_SECURE blocks screenshots, the app preview/thumbnail in the recents screen,
 * and shows a black surface in screen recordings/mirroring.
 * Guarded via a per-window ref-count so nested/overlapping secure screens restore correctly.
 */
@Composable
fun SecureScreen() {
    val view = LocalView.current
    // Keyed on view, so a new view disposes the old effect (count down) before re-running (count
    // up), keeping the count balanced.
    DisposableEffect(view) {
        val window = view.context.findActivity()?.window
        if (window != null) {
            // Only the first secure screen in this window sets the flag; later ones just bump the count.
            val windowCount = SecureWindowCounter.counts[window] ?: 0
            if (windowCount == 0) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE,
                )
            }
            SecureWindowCounter.counts[window] = windowCount + 1
        }
        onDispose {
            // Decrements only when this effect incremented; with no Activity, neither the flag nor
            // the count was touched.
            if (window != null) {
                val left = ((SecureWindowCounter.counts[window] ?: 1) - 1).coerceAtLeast(0)
                if (left == 0) {
                    SecureWindowCounter.counts.remove(window)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    SecureWindowCounter.counts[window] = left
                }
            }
        }
    }
}

/**
 * The composable's context may wrap the Activity; unwrap until an Activity is found, else return
 * null.
 */
private fun Context.findActivity(): Activity? {
    var c = this
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}
